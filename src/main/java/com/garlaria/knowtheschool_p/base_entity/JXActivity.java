/*
 * Describes one activity record: title, contents, image host and path, place, begin and end times,
 * a join window, creator details, participant counts and several integer state codes. Each field
 * has a getter and setter that store and return the value unchanged, so no rule ties the fields
 * together. For example, nothing stops JoinCount from exceeding UserLimit, or EndTime from
 * preceding BeginTime.
 */
package com.garlaria.knowtheschool_p.base_entity;

public class JXActivity {
    /**
     * ActivityStates, States and SignStates are three separate int codes, and none is derived from
     * the others or from the time fields.
     */
    private int ActivityStates;
    /**
     * Users is a single String, not a list, so any per-user values have to be read out of its
     * text.
     */
    private String Users;
    private int Id;
    private String Title;
    private String Contents;
    /**
     * ImageHost and ImageUrl are kept apart, and this class does not join them into one address.
     */
    private String ImageHost;
    private String ImageUrl;
    private String Place;
    private String BeginTime;
    private String EndTime;
    /**
     * UserCount, JoinCount and UserLimit are independent ints that default to 0. With UserLimit 30
     * and JoinCount 30, for instance, the class still reports no derived full state.
     */
    private int UserCount;
    private int JoinCount;
    private int UserLimit;
    /**
     * CreateBy is an int id, and CreateByName holds the name text separately, so changing one does
     * not update the other.
     */
    private int CreateBy;
    private String CreateByName;
    private String CreateTime;
    /**
     * JoinBeginTime and JoinEndTime form a second time window, kept as raw strings beside
     * BeginTime and EndTime.
     */
    private String JoinBeginTime;
    private String JoinEndTime;
    /**
     * IsPublish, IsDel and IsMy are plain ints, not booleans, so values other than 0 and 1 pass
     * through the setters untouched.
     */
    private int IsPublish;
    private int IsDel;
    private int IsMy;
    private int States;
    private int SignStates;

    public int getActivityStates() {
        return ActivityStates;
    }

    public void setActivityStates(int activityStates) {
        ActivityStates = activityStates;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String contents) {
        Contents = contents;
    }

    public String getImageHost() {
        return ImageHost;
    }

    public void setImageHost(String imageHost) {
        ImageHost = imageHost;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getPlace() {
        return Place;
    }

    public void setPlace(String place) {
        Place = place;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public int getUserCount() {
        return UserCount;
    }

    public void setUserCount(int userCount) {
        UserCount = userCount;
    }

    public int getJoinCount() {
        return JoinCount;
    }

    public void setJoinCount(int joinCount) {
        JoinCount = joinCount;
    }

    public int getUserLimit() {
        return UserLimit;
    }

    public void setUserLimit(int userLimit) {
        UserLimit = userLimit;
    }

    public int getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(int createBy) {
        CreateBy = createBy;
    }

    public String getCreateByName() {
        return CreateByName;
    }

    public void setCreateByName(String createByName) {
        CreateByName = createByName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getJoinBeginTime() {
        return JoinBeginTime;
    }

    public void setJoinBeginTime(String joinBeginTime) {
        JoinBeginTime = joinBeginTime;
    }

    public String getJoinEndTime() {
        return JoinEndTime;
    }

    public void setJoinEndTime(String joinEndTime) {
        JoinEndTime = joinEndTime;
    }

    public int getIsPublish() {
        return IsPublish;
    }

    public void setIsPublish(int isPublish) {
        IsPublish = isPublish;
    }

    public int getIsDel() {
        return IsDel;
    }

    public void setIsDel(int isDel) {
        IsDel = isDel;
    }

    public int getIsMy() {
        return IsMy;
    }

    public void setIsMy(int isMy) {
        IsMy = isMy;
    }

    public int getStates() {
        return States;
    }

    public void setStates(int states) {
        States = states;
    }

    public int getSignStates() {
        return SignStates;
    }

    public void setSignStates(int signStates) {
        SignStates = signStates;
    }

    public String getUsers() {
        return Users;
    }

    public void setUsers(String users) {
        Users = users;
    }
}
