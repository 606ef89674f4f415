/*
 * Carries a message, an integer result code and a list of GetDayState entries, each behind a
 * getter and setter that store values unchanged.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.GetDayState;

import java.util.List;

public class GetDayStateBase {
    private String Message;
    /**
     * Explicitly set to 0, which is also the int default, so a new instance reports 0 until
     * setResultType runs.
     */
    private int ResultType=0;
    private List<GetDayState> AppendData;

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

    public List<GetDayState> getAppendData() {
        return AppendData;
    }

    public void setAppendData(List<GetDayState> appendData) {
        AppendData = appendData;
    }
}
