/*
 * Carries a list of StudentsInfo records with a text message and an integer result code. Each
 * field has a plain getter and setter that store and return the value unchanged.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.StudentsInfo;

import java.util.List;

public class AllStudent_BaseEntity {
    /**
     * Null on a new instance until a list is assigned.
     */
    private List<StudentsInfo> AppendData;
    private String Message;
    private int ResultType;

    public List<StudentsInfo> getAppendData() {
        return AppendData;
    }

    public void setAppendData(List<StudentsInfo> appendData) {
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
