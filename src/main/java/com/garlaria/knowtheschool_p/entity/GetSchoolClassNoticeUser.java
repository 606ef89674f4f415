/*
 * Holds a user's name, a head image string and a States string; Serializable so whole objects can
 * go through Java serialization.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;

/**
 * One recipient of a notice and its read state.
 */
public class GetSchoolClassNoticeUser implements Serializable {

    private String UserName;
    private String UserHead;
    /**
     * States is text, not a number or enum, so callers compare it as a string; no values are
     * defined here.
     */
    private String States;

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

    public String getStates() {
        return States;
    }

    public void setStates(String States) {
        this.States = States;
    }
}
