/*
 * Mutable data holder for one user record: an id, account and password strings, an admin flag, the
 * names and aliases of the chosen teaching material and study plan, and two study-mode flags.
 * Every field is a boxed type with no initializer, so any field not yet set reads as null. The
 * class only stores values; it does no validation, defaulting or conversion.
 */
package com.android.ygd.fastmemory.model;

public class UserBasicInfo {
    /**
     * Boxed Long id; it stays null until set_id is called.
     */
    private Long _id;
    private String account;
    private String password;
    /**
     * Boxed Boolean, so getIsAdmin returns null rather than false when it was never set. Unboxing
     * it directly in a condition would then throw a NullPointerException.
     */
    private Boolean isAdmin;
    private String teachingMaterialName;
    private String teachingMaterialAlias;
    private String studyPlanName;
    private String studyPlanAlias;
    /**
     * Both study-mode flags are boxed Booleans with the same null-until-set behaviour as isAdmin.
     * Callers that test them directly need a value to be set first.
     */
    private Boolean isStudyModeUnit;
    private Boolean isStudyModeOrder;

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(Boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getTeachingMaterialName() {
        return teachingMaterialName;
    }

    public void setTeachingMaterialName(String teachingMaterialName) {
        this.teachingMaterialName = teachingMaterialName;
    }

    public String getTeachingMaterialAlias() {
        return teachingMaterialAlias;
    }

    public void setTeachingMaterialAlias(String teachingMaterialAlias) {
        this.teachingMaterialAlias = teachingMaterialAlias;
    }

    public String getStudyPlanName() {
        return studyPlanName;
    }

    public void setStudyPlanName(String studyPlanName) {
        this.studyPlanName = studyPlanName;
    }

    public String getStudyPlanAlias() {
        return studyPlanAlias;
    }

    public void setStudyPlanAlias(String studyPlanAlias) {
        this.studyPlanAlias = studyPlanAlias;
    }

    public Boolean getIsStudyModeUnit() {
        return isStudyModeUnit;
    }

    public void setIsStudyModeUnit(Boolean isStudyModeUnit) {
        this.isStudyModeUnit = isStudyModeUnit;
    }

    public Boolean getIsStudyModeOrder() {
        return isStudyModeOrder;
    }

    public void setIsStudyModeOrder(Boolean isStudyModeOrder) {
        this.isStudyModeOrder = isStudyModeOrder;
    }
}
