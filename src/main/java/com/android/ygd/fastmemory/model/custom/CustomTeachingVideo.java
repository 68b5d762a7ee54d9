/*
 * Result wrapper that holds a list of TeachingVideoBasicInfo. The field is package-private, null
 * until set, and stored by reference.
 */
package com.android.ygd.fastmemory.model.custom;

import com.android.ygd.fastmemory.model.TeachingVideoBasicInfo;

import java.util.List;

public class CustomTeachingVideo {
    List<TeachingVideoBasicInfo> teachingVideoList;

    public List<TeachingVideoBasicInfo> getTeachingVideoList() {
        return teachingVideoList;
    }

    public void setTeachingVideoList(List<TeachingVideoBasicInfo> teachingVideoList) {
        this.teachingVideoList = teachingVideoList;
    }
}
