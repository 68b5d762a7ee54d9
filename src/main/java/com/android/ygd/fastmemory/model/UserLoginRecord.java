/*
 * Read-only pair of login and sign-out times, kept as formatted strings rather than parsed dates.
 */
package com.android.ygd.fastmemory.model;

/**
 * One login session. Both times are strings like "2019年03月01日 08:30:00".
 */
public class UserLoginRecord {
    private String loginTime;
    private String signOutTime;

    public String getLoginTime() {
        return loginTime;
    }

    public String getSignOutTime() {
        return signOutTime;
    }
}
