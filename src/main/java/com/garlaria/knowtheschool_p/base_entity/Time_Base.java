/*
 * Holds a reply as a result code, a message and a list of Mytime entries, each read and written
 * through plain accessors.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.Mytime;

import java.util.List;

/**
 * Reply of the attendance calendar: one Mytime per day.
 */
public class Time_Base {

    private int ResultType;
    private String Message;
    private List<Mytime> AppendData;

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

    public List<Mytime> getAppendData() {
        return AppendData;
    }

    /**
     * Stores the caller's list itself, so later edits to that list show through getAppendData.
     */
    public void setAppendData(List<Mytime> AppendData) {
        this.AppendData = AppendData;
    }
}
