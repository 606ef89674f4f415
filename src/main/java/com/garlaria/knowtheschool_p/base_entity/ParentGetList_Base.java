/*
 * Holds a reply as a result code, a message and one ParentGetList payload, with accessors that
 * store and return fields unchanged.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.ParentGetList;

/**
 * Reply of the homework list: one ParentGetList page.
 */
public class ParentGetList_Base {

    private int ResultType;
    private String Message;
    /**
     * getAppendData returns null until setAppendData is called, so guard before reading the page.
     */
    private ParentGetList AppendData;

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

    public ParentGetList getAppendData() {
        return AppendData;
    }

    public void setAppendData(ParentGetList AppendData) {
        this.AppendData = AppendData;
    }
}
