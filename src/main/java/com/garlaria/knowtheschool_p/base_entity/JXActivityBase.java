/*
 * Holds a reply as a result code, a message and one JXActivity_Page payload from the same package;
 * the accessors store and return fields unchanged.
 */
package com.garlaria.knowtheschool_p.base_entity;

/**
 * Reply of the activity list: one JXActivity_Page.
 */
public class JXActivityBase {

    private int ResultType;
    private String Message;
    /**
     * Null until setAppendData stores a page, so check it before reading into it.
     */
    private JXActivity_Page AppendData;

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

    public JXActivity_Page getAppendData() {
        return AppendData;
    }

    public void setAppendData(JXActivity_Page AppendData) {
        this.AppendData = AppendData;
    }
}
