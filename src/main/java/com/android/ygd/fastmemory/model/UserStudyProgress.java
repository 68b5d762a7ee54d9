/*
 * Mutable record of one user's study progress. It holds ids, the unit/order flags, the study mode,
 * the plan alias and total word count, and three collections kept as single strings together with
 * an error-prone word count. No method parses or formats those strings, so each caller must agree
 * on their encoding. The setters are independent: changing one field never updates another.
 */
package com.android.ygd.fastmemory.model;

public class UserStudyProgress {
    private Long progressId;
    private Long userId;
    private Boolean isUnit;//true:按单位 false:按组
    private Boolean isOrder;//true:顺序词 false:乱序词
    /**
     * studyMode and currentStudyPlanAllWordCount are primitive ints, so they read 0 when unset.
     * The boxed fields beside them read null instead.
     */
    private int studyMode;
    private String studyPlanAlias;
    private int currentStudyPlanAllWordCount;
    /**
     * This and the next two collection fields are plain Strings. The class does no splitting or
     * joining, so they are stored and returned exactly as given.
     */
    private String alreadyStudyGroupCountList;
    private String ignoredWordCollection;
    private String errorProneWordCollection;
    /**
     * A boxed Integer, null until set. It is not derived from errorProneWordCollection, so the
     * caller must set both to keep them consistent.
     */
    private Integer errorProneWordCount;

    public String getAlreadyStudyGroupCountList() {
        return alreadyStudyGroupCountList;
    }

    public void setAlreadyStudyGroupCountList(String alreadyStudyGroupCountList) {
        this.alreadyStudyGroupCountList = alreadyStudyGroupCountList;
    }

    public int getCurrentStudyPlanAllWordCount() {
        return currentStudyPlanAllWordCount;
    }

    public void setCurrentStudyPlanAllWordCount(int currentStudyPlanAllWordCount) {
        this.currentStudyPlanAllWordCount = currentStudyPlanAllWordCount;
    }

    public String getIgnoredWordCollection() {
        return ignoredWordCollection;
    }

    public void setIgnoredWordCollection(String ignoredWordCollection) {
        this.ignoredWordCollection = ignoredWordCollection;
    }

    public String getErrorProneWordCollection() {
        return errorProneWordCollection;
    }

    public void setErrorProneWordCollection(String errorProneWordCollection) {
        this.errorProneWordCollection = errorProneWordCollection;
    }

    public Long getProgressId() {
        return progressId;
    }

    public void setProgressId(Long progressId) {
        this.progressId = progressId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Boolean getIsUnit() {
        return isUnit;
    }

    public void setIsUnit(Boolean isUnit) {
        this.isUnit = isUnit;
    }

    public Boolean getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(Boolean isOrder) {
        this.isOrder = isOrder;
    }

    public int getStudyMode() {
        return studyMode;
    }

    public void setStudyMode(int studyMode) {
        this.studyMode = studyMode;
    }

    public String getStudyPlanAlias() {
        return studyPlanAlias;
    }

    public void setStudyPlanAlias(String studyPlanAlias) {
        this.studyPlanAlias = studyPlanAlias;
    }

    public Integer getErrorProneWordCount() {
        return errorProneWordCount;
    }

    public void setErrorProneWordCount(Integer errorProneWordCount) {
        this.errorProneWordCount = errorProneWordCount;
    }
}
