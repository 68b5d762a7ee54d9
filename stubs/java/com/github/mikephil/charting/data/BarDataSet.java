package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;

import java.util.List;

/**
 * Stand-in for the chart library's bar data set: the bars' entries and colours.
 * Colours repeat from the start when there are more bars than colours; gradient colours, when set,
 * win over plain colours and the bar takes the gradient's start colour.
 */
public class BarDataSet implements IBarDataSet {

    private List<BarEntry> values;
    private final String label;
    private int[] colors = {0xFF90CAF9};
    private List<GradientColor> gradientColors;
    private boolean drawValues = true;

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public void setValues(List<BarEntry> values) {
        this.values = values;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public void setGradientColors(List<GradientColor> gradientColors) {
        this.gradientColors = gradientColors;
    }

    /** Kept only: the stand-in chart draws no values. */
    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    @Override
    public int getEntryCount() {
        return values == null ? 0 : values.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public int getColor(int index) {
        // The library's getColor ignores gradient colours and only cycles the plain colours, and
        // its renderer fills the bar with the gradient itself.
        if (gradientColors != null && !gradientColors.isEmpty()) {
            return gradientColors.get(index % gradientColors.size()).getStartColor();
        }
        return colors[index % colors.length];
    }
}
