/*
 * Result wrapper that holds a list of ChineseGroup. The list is null until set, and the setter
 * keeps the caller's list reference.
 */
package com.android.ygd.fastmemory.model.custom;

import com.android.ygd.fastmemory.model.ChineseGroup;

import java.util.List;

public class CustomChineseGroup {
    private List<ChineseGroup> chineseGroupList;

    public List<ChineseGroup> getChineseGroupList() {
        return chineseGroupList;
    }

    public void setChineseGroupList(List<ChineseGroup> chineseGroupList) {
        this.chineseGroupList = chineseGroupList;
    }
}
