/*
 * Holds a reply as a result code, a message and a list of JXAddressList groups, accessed through
 * plain getters and setters.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.JXAddressList;

import java.util.List;

/**
 * Reply of the address book: its groups of contacts.
 */
public class JXAddressList_Base {

    private int ResultType;
    private String Message;
    private List<JXAddressList> AppendData;

    public int getResultType() {
        return ResultType;
    }

    public void setResultType(int ResultType) {
        this.ResultType = ResultType;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public List<JXAddressList> getAppendData() {
        return AppendData;
    }

    /**
     * Keeps the caller's list itself, not a copy, so adding to that list afterwards also changes
     * what getAppendData returns.
     */
    public void setAppendData(List<JXAddressList> AppendData) {
        this.AppendData = AppendData;
    }
}
