/*
 * Holds one member row with the same fields as GroupDetail.AppendDataBean.UsersBean plus two
 * display fields: sortLetters, used for ordering and grouping the list, and isCheck, a selection
 * flag. It is a plain getter and setter bean that is not Serializable, so unlike UsersBean it
 * cannot be put into an Intent extra as is.
 */
package com.garlaria.knowtheschool_p.ui.group.entity;

public class UsersBeanSort {

    private int IsLeader;

    private int HxGroupId;

    private String HxOwnGroupId;

    private int UserId;

    private String UserHead;

    private String UserName;

    private String HxUserName;

    private String sortLetters;  //显示的数据拼音的首字母

    /**
     * An int, matching UsersBean.IsMy, so values carry over between the two classes without
     * conversion.
     */
    private int IsMy;

    /**
     * Starts false for every new row and changes only through setCheck; it is read back through
     * isCheck.
     */
    private boolean isCheck=false;

    public int getIsMy() {
        return IsMy;
    }

    public void setIsMy(int isMy) {
        IsMy = isMy;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getHxGroupId() {
        return HxGroupId;
    }

    public void setHxGroupId(int hxGroupId) {
        HxGroupId = hxGroupId;
    }

    public String getHxOwnGroupId() {
        return HxOwnGroupId;
    }

    public void setHxOwnGroupId(String hxOwnGroupId) {
        HxOwnGroupId = hxOwnGroupId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getUserHead() {
        return UserHead;
    }

    public void setUserHead(String userHead) {
        UserHead = userHead;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getHxUserName() {
        return HxUserName;
    }

    public void setHxUserName(String hxUserName) {
        HxUserName = hxUserName;
    }

    public int getIsLeader() {
        return IsLeader;
    }

    public void setIsLeader(int isLeader) {
        IsLeader = isLeader;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
