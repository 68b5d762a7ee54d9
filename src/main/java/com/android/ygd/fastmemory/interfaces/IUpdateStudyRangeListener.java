/*
 * Single callback that passes a study plan title and a boolean isUpdateData flag.
 */
package com.android.ygd.fastmemory.interfaces;

public interface IUpdateStudyRangeListener {
    void updateStudyRange(String studyPlanTitle, boolean isUpdateData);
}
