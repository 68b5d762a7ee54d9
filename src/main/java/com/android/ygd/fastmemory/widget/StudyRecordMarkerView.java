/*
 * A chart MarkerView whose text is rebuilt in refreshContent each time a bar is highlighted. It
 * draws on the record list and mode set through its setters and on the x-axis formatter given at
 * construction. setStudyRecordList must be called before any bar is selected.
 */
package com.android.ygd.fastmemory.widget;

import android.content.Context;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.model.StudyRecord;
import com.android.ygd.fastmemory.utils.StudyRecordXAxisValueFormatter;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * The study chart's marker: for the selected bar it shows the mode's label and the record's value,
 * "label: y/total" (e.g. "1: 5/10"); in error-prone mode the value is the words left to clear,
 * "label: y" (e.g. "1: 3").
 */
public class StudyRecordMarkerView extends MarkerView {
    private TextView mTvContent;
    private StudyRecordXAxisValueFormatter mXAxisValueFormatter;
    /**
     * Boxed, so the setter may receive null, which refreshContent treats as false.
     */
    private Boolean mIsErrorProneWordMode = false;
    private List<StudyRecord> mStudyRecordList;

    public StudyRecordMarkerView(Context context, StudyRecordXAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.marker_study_record);
        mXAxisValueFormatter = xAxisValueFormatter;
        mTvContent = (TextView) findViewById(R.id.textview_study_record_marker_content);
    }

    public void setIsErrorProneWordMode(Boolean isErrorProneWordMode) {
        mIsErrorProneWordMode = isErrorProneWordMode;
    }

    /**
     * The records behind the bars; a bar's x is its record's position in this list.
     */
    public void setStudyRecordList(List<StudyRecord> studyRecordList) {
        mStudyRecordList = studyRecordList;
    }

    @Override
    public void refreshContent(Entry e) {
        // The bar's x is cast to an index, so x 2.0 picks the third record; the formatter receives
        // the same x for the label.
        StudyRecord studyRecord = mStudyRecordList.get((int) e.getX());
        String label = mXAxisValueFormatter.getFormattedValue(e.getX());
        if (Boolean.TRUE.equals(mIsErrorProneWordMode)) {
            mTvContent.setText(label + ": " + studyRecord.getY());
        } else {
            mTvContent.setText(label + ": " + studyRecord.getY() + "/" + studyRecord.getTotal());
        }
        // Called after the text is set, so the base class lays the marker out with the new text.
        super.refreshContent(e);
    }
}
