/*
 * Carries a message, an integer result code and a list of GroupGetUser entries, each behind a
 * getter and setter that store and return the value unchanged.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.GroupGetUser;

import java.util.List;

public class GroupGetUser_Base {
    private String Message;
    private int ResultType;
    /**
     * Null on a new instance until a list is assigned.
     */
    private List<GroupGetUser> AppendData;

    public List<GroupGetUser> getAppendData() {
        return AppendData;
    }

    public void setAppendData(List<GroupGetUser> appendData) {
        AppendData = appendData;
    }

    public int getResultType() {
        return ResultType;
    }

    public void setResultType(int resultType) {
        ResultType = resultType;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
