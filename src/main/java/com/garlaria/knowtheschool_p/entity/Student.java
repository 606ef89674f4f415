/*
 * Holds one student's id, name, avatar address and a selection flag through plain getters and
 * setters.
 */
package com.garlaria.knowtheschool_p.entity;

/**
 * One student of a class; Selected is the client's choice.
 */
public class Student {

    private int UserId;
    private String UserName;
    private String Head;
    /**
     * Starts false on every new object; flipping it changes only this object, as no list or server
     * state is touched here.
     */
    private boolean Selected;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getHead() {
        return Head;
    }

    public void setHead(String Head) {
        this.Head = Head;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean Selected) {
        this.Selected = Selected;
    }
}
