/*
 * Read-only pair of an error code and its reason. Nothing here sets them, so they come from
 * whatever fills the object.
 */
package com.android.ygd.fastmemory.model;

/**
 * An error the backend reports: a code and its reason.
 */
public class DataError {
    private int errorCode;
    private String errorReason;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
