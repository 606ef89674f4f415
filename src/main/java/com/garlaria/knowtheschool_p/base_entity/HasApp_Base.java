/*
 * Holds one reply as a result code, a message and a list of HasApp entries from the same package;
 * each getter returns its field as set, and nothing is validated.
 */
package com.garlaria.knowtheschool_p.base_entity;

import java.util.List;

/**
 * Reply listing the services the school has subscribed to.
 */
public class HasApp_Base {

    private int ResultType;
    private String Message;
    /**
     * The setter stores the given list itself rather than a copy, so later changes to that list
     * show through the getter.
     */
    private List<HasApp> AppendData;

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

    public List<HasApp> getAppendData() {
        return AppendData;
    }

    public void setAppendData(List<HasApp> AppendData) {
        this.AppendData = AppendData;
    }
}
