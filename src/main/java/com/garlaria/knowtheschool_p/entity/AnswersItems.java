/*
 * Holds one row's data: an Id, a Title, the creator's name and three times kept as text, plus an
 * IsMy flag, all read and written through plain accessors.
 */
package com.garlaria.knowtheschool_p.entity;

/**
 * One row of the vote/survey list.
 */
public class AnswersItems {

    private int Id;
    private String Title;
    private String CreateByName;
    /**
     * CreateTime, BeginTime and EndTime are strings, so any date comparison needs parsing by the
     * caller; this class does none.
     */
    private String CreateTime;
    private String BeginTime;
    private String EndTime;
    /**
     * IsMy is an int, not a boolean, and defaults to 0 when never set.
     */
    private int IsMy;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getCreateByName() {
        return CreateByName;
    }

    public void setCreateByName(String CreateByName) {
        this.CreateByName = CreateByName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String BeginTime) {
        this.BeginTime = BeginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public int getIsMy() {
        return IsMy;
    }

    public void setIsMy(int IsMy) {
        this.IsMy = IsMy;
    }
}
