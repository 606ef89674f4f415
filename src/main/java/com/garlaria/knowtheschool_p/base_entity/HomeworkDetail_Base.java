/*
 * Holds one reply as a result code, a message and a single ParentGetListList object as payload,
 * read and written through plain accessors that neither copy nor check.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.ParentGetListList;

/**
 * Reply with one homework.
 */
public class HomeworkDetail_Base {

    private int ResultType;
    private String Message;
    /**
     * Null until setAppendData stores a value; getAppendData hands back whatever was stored, null
     * included.
     */
    private ParentGetListList AppendData;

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

    public ParentGetListList getAppendData() {
        return AppendData;
    }

    public void setAppendData(ParentGetListList AppendData) {
        this.AppendData = AppendData;
    }
}
