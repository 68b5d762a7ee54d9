/*
 * Result wrapper that carries two independent filter lists, one of GradeCategory and one of
 * SubjectCategory. Both are null until set and are stored by reference. Nothing links entries
 * across the two lists.
 */
package com.android.ygd.fastmemory.model.custom;

import com.android.ygd.fastmemory.model.GradeCategory;
import com.android.ygd.fastmemory.model.SubjectCategory;

import java.util.List;

public class CustomTeachingVideoAllFilterConditions {
   private List<GradeCategory> gradeList;
   private List<SubjectCategory> subjectList;

    public List<GradeCategory> getGradeList() {
        return gradeList;
    }

    public void setGradeList(List<GradeCategory> gradeList) {
        this.gradeList = gradeList;
    }

    public List<SubjectCategory> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<SubjectCategory> subjectList) {
        this.subjectList = subjectList;
    }
}
