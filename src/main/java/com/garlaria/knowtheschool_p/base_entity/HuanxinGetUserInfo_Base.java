/*
 * Carries one HuanxinGetuserInfo object with an integer result code and a message, through plain
 * getters and setters.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.HuanxinGetuserInfo;

public class HuanxinGetUserInfo_Base {
    /**
     * Starts as an empty HuanxinGetuserInfo rather than null, so getAppendData on a new instance
     * returns an object. setAppendData can still replace it with null.
     */
    private HuanxinGetuserInfo AppendData=new HuanxinGetuserInfo();
    private int ResultType;
    private String Message;

    public HuanxinGetuserInfo getAppendData() {
        return AppendData;
    }

    public void setAppendData(HuanxinGetuserInfo appendData) {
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
