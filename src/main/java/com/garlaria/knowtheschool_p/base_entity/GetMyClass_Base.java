/*
 * Holds a status code, a message and a list of GetMyClass entries behind plain getters and setters
 * that do no checking.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.GetMyClass;

import java.util.List;

/**
 * Reply listing the teacher's classes.
 */
public class GetMyClass_Base {

    private int ResultType;
    private String Message;
    /**
     * The list itself is returned, not a copy, so a caller changing it changes this reply; it is
     * null until set.
     */
    private List<GetMyClass> AppendData;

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

    public List<GetMyClass> getAppendData() {
        return AppendData;
    }

    public void setAppendData(List<GetMyClass> AppendData) {
        this.AppendData = AppendData;
    }
}
