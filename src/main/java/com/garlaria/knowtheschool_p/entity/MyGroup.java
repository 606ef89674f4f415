/*
 * Describes one group: a String Id, HxOwnGroupId, name and description texts, creator,
 * Begin/EndTime strings, several String and int flags and a list of GroupGetUser members, through
 * plain get/set pairs.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;
import java.util.List;

public class MyGroup implements Serializable{

    /**
     * Id is a String here, so it is compared with equals rather than ==, and it is null until
     * setId runs.
     */
    private String Id;
    private String HxOwnGroupId;
    private String GroupDesc;
    private String DescInfo;
    private String GroupName;
    private String CreateBy;
    /**
     * IsHidden, IsMy and IsOpenDiscuss are String flags, so callers test them by text; no allowed
     * values are enforced.
     */
    private String IsHidden;
    private String IsMy;
    /**
     * BeginTime and EndTime are kept as text and never parsed, so no order between them is
     * checked.
     */
    private String BeginTime;
    private String EndTime;
    /**
     * Starts at 1 rather than 0, so a new instance reports 1 until setHasNewNews is called;
     * IsFirst starts at 0.
     */
    private int HasNewNews=1;
    private int IsFirst;

    public int getHasNewNews() {
        return HasNewNews;
    }

    public void setHasNewNews(int hasNewNews) {
        HasNewNews = hasNewNews;
    }

    public int getIsFirst() {
        return IsFirst;
    }

    public void setIsFirst(int isFirst) {
        IsFirst = isFirst;
    }

    public String getIsMy() {
        return IsMy;
    }

    public void setIsMy(String isMy) {
        IsMy = isMy;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getHxOwnGroupId() {
        return HxOwnGroupId;
    }

    public void setHxOwnGroupId(String hxOwnGroupId) {
        HxOwnGroupId = hxOwnGroupId;
    }

    public String getGroupDesc() {
        return GroupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        GroupDesc = groupDesc;
    }

    public String getDescInfo() {
        return DescInfo;
    }

    public void setDescInfo(String descInfo) {
        DescInfo = descInfo;
    }

    public String getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(String createBy) {
        CreateBy = createBy;
    }

    public String getIsHidden() {
        return IsHidden;
    }

    public void setIsHidden(String isHidden) {
        IsHidden = isHidden;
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

    public String getIsOpenDiscuss() {
        return IsOpenDiscuss;
    }

    public void setIsOpenDiscuss(String isOpenDiscuss) {
        IsOpenDiscuss = isOpenDiscuss;
    }

    public List<GroupGetUser> getUsers() {
        return Users;
    }

    public void setUsers(List<GroupGetUser> users) {
        Users = users;
    }

    /**
     * Declared after the accessors that use them; Java fields are visible across the whole class,
     * so their position does not matter, and both start null.
     */
    private String IsOpenDiscuss;
    private List<GroupGetUser> Users;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
}
