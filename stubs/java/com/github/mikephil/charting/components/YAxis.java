package com.github.mikephil.charting.components;

/**
 * Stand-in for the chart library's y axis. Kept only: the stand-in chart draws no grid lines.
 */
public class YAxis {

    private boolean drawGridLines = true;

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }
}
