/*
 * Carries a message, an integer result code and a list of GetSchoolClassNoticeUser entries. The
 * getters return exactly what the setters stored, with no copying or validation.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.GetSchoolClassNoticeUser;

import java.util.List;

public class GetSchoolClassNoticeUser_Base {
    private String Message;
    private int ResultType;
    /**
     * Null until assigned, so code that iterates it must handle that case.
     */
    private List<GetSchoolClassNoticeUser> AppendData;

    public List<GetSchoolClassNoticeUser> getAppendData() {
        return AppendData;
    }

    public void setAppendData(List<GetSchoolClassNoticeUser> appendData) {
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
