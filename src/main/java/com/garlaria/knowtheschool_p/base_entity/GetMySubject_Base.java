/*
 * Holds one reply as a result code, a message and a list of GetMySubject entries, read and written
 * through plain getters and setters that do no checks.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.GetMySubject;

import java.util.List;

/**
 * Reply listing the teacher's subjects.
 */
public class GetMySubject_Base {

    private int ResultType;
    private String Message;
    /**
     * Null until setAppendData is called, and the setter keeps the caller's list itself rather
     * than a copy, so check for null before iterating.
     */
    private List<GetMySubject> AppendData;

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

    public List<GetMySubject> getAppendData() {
        return AppendData;
    }

    public void setAppendData(List<GetMySubject> AppendData) {
        this.AppendData = AppendData;
    }
}
