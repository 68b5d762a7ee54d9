/*
 * Plain holder with public fields and no accessors or logic.
 */
package com.android.ygd.fastmemory.model;

/**
 * One teaching video; the fields are read directly.
 */
public class TeachingVideoBasicInfo {
    public String title;
    public int appId;
    public String fileId;
    public String coverPicUrl;
}
