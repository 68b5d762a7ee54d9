package com.github.mikephil.charting.model;

/**
 * Stand-in for the chart library's gradient colour: a start and an end colour.
 * The stand-in chart fills a bar with the start colour.
 */
public class GradientColor {

    private final int startColor;
    private final int endColor;

    public GradientColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public int getStartColor() {
        return startColor;
    }
}
