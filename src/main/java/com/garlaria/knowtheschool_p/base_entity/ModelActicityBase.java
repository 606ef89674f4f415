/*
 * Holds a reply as a result code, a message and one GetModel payload; each accessor just stores or
 * returns its field.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.GetModel;

/**
 * Reply with one activity's details.
 */
public class ModelActicityBase {

    private int ResultType;
    private String Message;
    /**
     * Null until set, so a caller reading the details must check it first.
     */
    private GetModel AppendData;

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

    public GetModel getAppendData() {
        return AppendData;
    }

    public void setAppendData(GetModel AppendData) {
        this.AppendData = AppendData;
    }
}
