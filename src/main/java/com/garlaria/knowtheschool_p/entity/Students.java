/*
 * Holds one student's id, name, avatar address and an int attendance state, read and written
 * through plain accessors with no logic.
 */
package com.garlaria.knowtheschool_p.entity;

/**
 * One student of a class with the day's attendance state.
 */
public class Students {

    private int UserId;
    private String UserName;
    private String Head;
    /**
     * An int code whose allowed values are not checked here; an unset state reads 0.
     */
    private int StudentState;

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

    public int getStudentState() {
        return StudentState;
    }

    public void setStudentState(int StudentState) {
        this.StudentState = StudentState;
    }
}
