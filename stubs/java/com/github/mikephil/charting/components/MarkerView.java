package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;

/**
 * Stand-in for the chart library's marker view: a layout the chart fills for the selected bar
 * (refreshContent) and draws over that bar.
 */
public class MarkerView extends RelativeLayout {

    private BarLineChartBase<?> chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(BarLineChartBase<?> chart) {
        this.chartView = chart;
    }

    public BarLineChartBase<?> getChartView() {
        return chartView;
    }

    /** Called by the chart with the selected entry; subclasses show it. */
    public void refreshContent(Entry e) {
    }
}
