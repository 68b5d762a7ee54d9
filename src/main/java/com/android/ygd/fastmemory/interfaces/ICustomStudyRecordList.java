/*
 * Callback that receives a list of StudyRecord objects, plus INetBase's success and error
 * notifications.
 */
package com.android.ygd.fastmemory.interfaces;

import com.android.ygd.fastmemory.model.StudyRecord;

import java.util.List;

public interface ICustomStudyRecordList extends INetBase {
    void onStudyRecordList(List<StudyRecord> customStudyRecord);
}
