/*
 * Holds a reply as a result code, a message and a list of TeacherGetList entries, accessed through
 * getters and setters that neither copy nor validate.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.TeacherGetList;

import java.util.List;

/**
 * Reply of the teacher's homework list, one entry per class.
 */
public class TeacherGetList_Base {

    private int ResultType;
    private String Message;
    /**
     * Null until set; an empty list and a missing one are different states, so callers should
     * check for null before asking for the size.
     */
    private List<TeacherGetList> AppendData;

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

    public List<TeacherGetList> getAppendData() {
        return AppendData;
    }

    public void setAppendData(List<TeacherGetList> AppendData) {
        this.AppendData = AppendData;
    }
}
