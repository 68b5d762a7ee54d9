/*
 * Result wrapper that holds a list of ChineseBasicInfo. The list is null until set and is stored
 * and returned by reference.
 */
package com.android.ygd.fastmemory.model.custom;

import com.android.ygd.fastmemory.model.ChineseBasicInfo;

import java.util.List;

public class CustomChineseBasicInfo {
    private List<ChineseBasicInfo> chineseList;

    public List<ChineseBasicInfo> getChineseList() {
        return chineseList;
    }

    public void setChineseList(List<ChineseBasicInfo> chineseList) {
        this.chineseList = chineseList;
    }
}
