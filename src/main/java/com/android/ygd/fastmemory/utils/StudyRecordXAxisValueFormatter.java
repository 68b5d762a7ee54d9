/*
 * Labels a chart's x axis with counts that start at 1: the float position is cut to an int and one
 * is added, so 0.0 shows 1 and 2.7 shows 3.
 */
package com.android.ygd.fastmemory.utils;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class StudyRecordXAxisValueFormatter extends ValueFormatter
{
	private final BarLineChartBase<?> chart;

	public StudyRecordXAxisValueFormatter(BarLineChartBase<?> chart)
	{
		this.chart = chart;
	}


	@Override
	public String getFormattedValue(float value) {
        return String.valueOf((int)value + 1);
	}
}
