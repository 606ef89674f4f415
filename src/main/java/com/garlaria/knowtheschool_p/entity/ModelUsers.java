/*
 * Links one user to an activity through JXActivityId and UserId, with two int status codes and the
 * UserName and UserHead Strings, via plain get/set pairs.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;

/**
 * Only ints and Strings are held, so Java serialization writes an instance whole.
 */
public class ModelUsers implements Serializable{

    private int JXActivityId;
    private int UserId;
    /**
     * States and SignStates are separate codes with no checked range; when unset they read 0.
     */
    private int States;
    private int SignStates;
    private String UserName;
    private String UserHead;

    public int getJXActivityId() {
        return JXActivityId;
    }

    public void setJXActivityId(int JXActivityId) {
        this.JXActivityId = JXActivityId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public int getStates() {
        return States;
    }

    public void setStates(int States) {
        this.States = States;
    }

    public int getSignStates() {
        return SignStates;
    }

    public void setSignStates(int SignStates) {
        this.SignStates = SignStates;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getUserHead() {
        return UserHead;
    }

    public void setUserHead(String UserHead) {
        this.UserHead = UserHead;
    }
}
