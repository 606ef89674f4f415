/*
 * Carries an integer result code, a message and a list of MyClass entries, each behind a getter
 * and setter that store and return the value unchanged.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.MyClass;

import java.util.List;

public class Student_Base {
    private int ResultType;
    private String Message;
    /**
     * Null on a new instance, and the setter keeps the caller's list reference.
     */
    private List<MyClass> AppendData;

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

    public List<MyClass> getAppendData() {
        return AppendData;
    }

    public void setAppendData(List<MyClass> appendData) {
        AppendData = appendData;
    }
}
