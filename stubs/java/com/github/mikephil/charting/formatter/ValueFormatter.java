package com.github.mikephil.charting.formatter;

/**
 * Stand-in for the chart library's value formatter: turns an axis value into its label.
 */
public abstract class ValueFormatter {

    /**
     * This is abstract here. The library's version returns String.valueOf(value) by default.
     */
    public abstract String getFormattedValue(float value);
}
