/*
 * Holds a reply as a result code, a message and one JXNewsGetList payload, with plain accessors
 * that neither copy nor check.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.JXNewsGetList;

/**
 * Reply of the system message list: one JXNewsGetList page.
 */
public class JXNewsGetListBase {

    private int ResultType;
    private String Message;
    /**
     * Null until setAppendData runs; getAppendData hands back whatever was stored, null included,
     * so guard before reading it.
     */
    private JXNewsGetList AppendData;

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

    public JXNewsGetList getAppendData() {
        return AppendData;
    }

    public void setAppendData(JXNewsGetList AppendData) {
        this.AppendData = AppendData;
    }
}
