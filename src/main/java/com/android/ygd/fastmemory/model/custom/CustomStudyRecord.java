/*
 * Only a getter exists, so code never replaces the list. Iterate it only after checking for null.
 */
package com.android.ygd.fastmemory.model.custom;

import com.android.ygd.fastmemory.model.StudyRecord;

import java.util.List;

/**
 * Wrapper for the study records, one per study mode; the list stays null until filled.
 */
public class CustomStudyRecord {
    private List<StudyRecord> studyRecordList;

    public List<StudyRecord> getStudyRecordList() {
        return studyRecordList;
    }
}
