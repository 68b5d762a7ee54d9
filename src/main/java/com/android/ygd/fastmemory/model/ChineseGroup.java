/*
 * Holds only the key that names a group of Chinese items. It has no setter.
 */
package com.android.ygd.fastmemory.model;

/**
 * A group of Chinese items, named by its key.
 */
public class ChineseGroup {
    private String groupKey;

    public String getGroupKey() {
        return groupKey;
    }
}
