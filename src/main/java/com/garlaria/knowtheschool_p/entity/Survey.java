/*
 * Describes one survey with two ids, texts, creator name, begin and end times, two counters and
 * the list of users it went to. Each is a private field behind a getter and setter, with no
 * derived values.
 */
package com.garlaria.knowtheschool_p.entity;

import java.util.List;

/**
 * One vote/survey.
 */
public class Survey {

    /**
     * Id and SurveyId are separate ints; this class never derives one from the other.
     */
    private int Id;
    private int SurveyId;
    private String Title;
    private String Contents;
    private String CreateByName;
    /**
     * Begin and end times are raw strings; no parsing or ordering check happens here.
     */
    private String BeginTime;
    private String EndTime;
    /**
     * AllUserCount and AnswerCount are stored as given, not computed from PublishUser, so they can
     * disagree with that list's size or its IsAnswer flags.
     */
    private int AllUserCount;
    private int AnswerCount;
    private List<PublishUser> PublishUser;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getSurveyId() {
        return SurveyId;
    }

    public void setSurveyId(int SurveyId) {
        this.SurveyId = SurveyId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String Contents) {
        this.Contents = Contents;
    }

    public String getCreateByName() {
        return CreateByName;
    }

    public void setCreateByName(String CreateByName) {
        this.CreateByName = CreateByName;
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

    public int getAllUserCount() {
        return AllUserCount;
    }

    public void setAllUserCount(int AllUserCount) {
        this.AllUserCount = AllUserCount;
    }

    public int getAnswerCount() {
        return AnswerCount;
    }

    public void setAnswerCount(int AnswerCount) {
        this.AnswerCount = AnswerCount;
    }

    public List<PublishUser> getPublishUser() {
        return PublishUser;
    }

    public void setPublishUser(List<PublishUser> PublishUser) {
        this.PublishUser = PublishUser;
    }
}
