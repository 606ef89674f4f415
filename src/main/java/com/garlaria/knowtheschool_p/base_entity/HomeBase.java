/*
 * Holds one reply as a result code, a message and a single HomeInfo payload, read and written
 * through plain accessors with no checks.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.HomeInfo;

/**
 * Reply with the child's home information.
 */
public class HomeBase {

    private int ResultType;
    private String Message;
    /**
     * Null until setAppendData is called with a value; getAppendData returns it unchanged, null
     * included, so check it before reading into it.
     */
    private HomeInfo AppendData;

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

    public HomeInfo getAppendData() {
        return AppendData;
    }

    public void setAppendData(HomeInfo AppendData) {
        this.AppendData = AppendData;
    }
}
