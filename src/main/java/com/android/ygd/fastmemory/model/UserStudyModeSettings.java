/*
 * Per-user study settings record: its own _id, a userId, a study-mode index, the number of words
 * studied per group, and a per-word duration. Every field is a boxed Integer or Long with no
 * default, so unset values read as null. The class only stores values; it checks no ranges.
 */
package com.android.ygd.fastmemory.model;

public class UserStudyModeSettings {
    /**
     * Both ids are boxed Longs, null until their setters run.
     */
    private Long _id;
    private Long userId;
    /**
     * Nullable Integer; unboxing it into an int before it is set throws a NullPointerException.
     */
    private Integer studyModeIndex;//学习模式的索引
    private Integer oneGroupNeedStudyCount;//每次学习词语的数量
    private Integer wordDuration;//词语持续的时间

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getStudyModeIndex() {
        return studyModeIndex;
    }

    public void setStudyModeIndex(Integer studyModeIndex) {
        this.studyModeIndex = studyModeIndex;
    }

    public Integer getOneGroupNeedStudyCount() {
        return oneGroupNeedStudyCount;
    }

    public void setOneGroupNeedStudyCount(Integer oneGroupNeedStudyCount) {
        this.oneGroupNeedStudyCount = oneGroupNeedStudyCount;
    }

    public Integer getWordDuration() {
        return wordDuration;
    }

    public void setWordDuration(Integer wordDuration) {
        this.wordDuration = wordDuration;
    }
}
