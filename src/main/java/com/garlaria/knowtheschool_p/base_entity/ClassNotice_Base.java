/*
 * Holds a status code, a message and a ClassNotice payload behind plain getters and setters that
 * do no checking.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.ClassNotice;

/**
 * Reply of the notice list: one ClassNotice page.
 */
public class ClassNotice_Base {

    private int ResultType;
    private String Message;
    /**
     * Null until set; callers read the page through getAppendData and need to check it before use.
     */
    private ClassNotice AppendData;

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

    public ClassNotice getAppendData() {
        return AppendData;
    }

    public void setAppendData(ClassNotice AppendData) {
        this.AppendData = AppendData;
    }
}
