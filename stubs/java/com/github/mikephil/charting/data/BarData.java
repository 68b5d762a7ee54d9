package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Stand-in for the chart library's bar data: the data sets a bar chart shows.
 */
public class BarData {

    private final List<IBarDataSet> dataSets;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public int getDataSetCount() {
        return dataSets == null ? 0 : dataSets.size();
    }

    public IBarDataSet getDataSetByIndex(int index) {
        if (index < 0 || index >= getDataSetCount()) {
            return null;
        }
        return dataSets.get(index);
    }

    /** Nothing is cached here: the chart reads the data sets each time it draws. */
    public void notifyDataChanged() {
    }
}
