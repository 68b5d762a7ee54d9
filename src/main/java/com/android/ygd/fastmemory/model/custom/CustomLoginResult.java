/*
 * Read-only login answer. Callers branch on result, then use title, userId, the permission list or
 * the download address. userPermission must be split on commas before use.
 */
package com.android.ygd.fastmemory.model.custom;

/**
 * Login answer. result is 1 when accepted, 2 when the app must update first (downLoadUrl names
 * the new package), anything else when refused; title says why.
 */
public class CustomLoginResult {
    private int result;
    private String title;
    private Long userId;
    /**
     * Comma-separated menu entries the user may open, e.g. "1,3,5".
     */
    private String userPermission;
    private String noPermissionMessage;
    private String downLoadUrl;

    public int getResult() {
        return result;
    }

    public String getTitle() {
        return title;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserPermission() {
        return userPermission;
    }

    public String getNoPermissionMessage() {
        return noPermissionMessage;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }
}
