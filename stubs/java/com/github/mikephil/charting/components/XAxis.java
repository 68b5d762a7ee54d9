package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Stand-in for the chart library's x axis: the chart draws one label per bar, under the bars,
 * with the value formatter. The other settings are kept only.
 */
public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    /**
     * This defaults to BOTTOM and the enum has only that value. The library's x axis starts at
     * TOP, and its enum has more positions.
     */
    private XAxisPosition position = XAxisPosition.BOTTOM;
    private boolean drawGridLines = true;
    private float granularity = 1f;
    private int labelCount = 6;
    private ValueFormatter valueFormatter;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
