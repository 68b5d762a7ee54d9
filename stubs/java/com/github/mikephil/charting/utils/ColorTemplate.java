package com.github.mikephil.charting.utils;

/**
 * Stand-in for the chart library's colour templates: a few pastel colours.
 */
public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            0xFFC5E1A5, 0xFFFFF59D, 0xFFFFCC80, 0xFF90CAF9, 0xFFF48FB1
    };
}
