/*
 * Read-only id and display name of one subject, offered as a video filter choice.
 */
package com.android.ygd.fastmemory.model;

/**
 * A subject to filter teaching videos by.
 */
public class SubjectCategory {
    private Long id;
    private String subjectName;

    public Long getId() {
        return id;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
