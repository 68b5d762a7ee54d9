/*
 * Read-only id and display name of one grade, offered as a video filter choice.
 */
package com.android.ygd.fastmemory.model;

/**
 * A grade to filter teaching videos by.
 */
public class GradeCategory {
    private Long id;
    private String categoryName;

    public Long getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
