package com.github.mikephil.charting.components;

/**
 * Stand-in for the chart library's description label. Kept only: the stand-in chart draws none.
 */
public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
