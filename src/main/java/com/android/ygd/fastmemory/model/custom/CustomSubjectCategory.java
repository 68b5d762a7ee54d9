/*
 * Result wrapper that holds a list of SubjectCategory. The field has no access modifier, so
 * same-package code can read or replace it directly.
 */
package com.android.ygd.fastmemory.model.custom;

import com.android.ygd.fastmemory.model.SubjectCategory;

import java.util.List;

public class CustomSubjectCategory {
    List<SubjectCategory> subjectCategoryList;

    public List<SubjectCategory> getSubjectCategoryList() {
        return subjectCategoryList;
    }

    public void setSubjectCategoryList(List<SubjectCategory> subjectCategoryList) {
        this.subjectCategoryList = subjectCategoryList;
    }
}
