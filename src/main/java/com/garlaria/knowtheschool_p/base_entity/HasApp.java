/*
 * Holds one record with ids, a key, image and target URL strings, start, expiration, create and
 * update times, integer flags and a sort value, each behind a plain getter and setter. Time values
 * stay raw strings and flags stay ints, because the accessors neither parse the strings nor limit
 * the ints to any range.
 */
package com.garlaria.knowtheschool_p.base_entity;

public class HasApp {
    private int Id;
    /**
     * Spelled SubscibeId, as are SubscibeKey and their accessors, so renaming any of them also
     * changes the public getter and setter names.
     */
    private int SubscibeId;
    private String SubscibeKey;
    /**
     * StartTime and ExpirationTime are stored as text, so comparing them means parsing them in the
     * format they were written in.
     */
    private String StartTime;
    private String ExpirationTime;
    private String ImgUrl;
    private int IsNotice;
    /**
     * Sort is a plain int that defaults to 0, and nothing in this class orders records by it.
     */
    private int Sort;
    private int IsValid;
    private int IsDel;
    private String CreateTime;
    /**
     * CreateBy and UpdateBy are strings here, unlike the int CreateBy in JXActivity.
     */
    private String CreateBy;
    private String UpdateTime;
    private String UpdateBy;
    private String Url;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getSubscibeId() {
        return SubscibeId;
    }

    public void setSubscibeId(int subscibeId) {
        SubscibeId = subscibeId;
    }

    public String getSubscibeKey() {
        return SubscibeKey;
    }

    public void setSubscibeKey(String subscibeKey) {
        SubscibeKey = subscibeKey;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getExpirationTime() {
        return ExpirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        ExpirationTime = expirationTime;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public int getIsNotice() {
        return IsNotice;
    }

    public void setIsNotice(int isNotice) {
        IsNotice = isNotice;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public int getIsValid() {
        return IsValid;
    }

    public void setIsValid(int isValid) {
        IsValid = isValid;
    }

    public int getIsDel() {
        return IsDel;
    }

    public void setIsDel(int isDel) {
        IsDel = isDel;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(String createBy) {
        CreateBy = createBy;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getUpdateBy() {
        return UpdateBy;
    }

    public void setUpdateBy(String updateBy) {
        UpdateBy = updateBy;
    }
}
