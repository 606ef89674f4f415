/*
 * Holds a status code, a message and a string payload behind plain getters and setters that do no
 * validation.
 */
package com.garlaria.knowtheschool_p.base_entity;

/**
 * Reply of creating or updating a vote; AppendData is the vote id.
 */
public class BaseVoteEntity {

    private int ResultType;
    private String Message;
    /**
     * Kept as a String and null until set; callers that need a number must parse it.
     */
    private String AppendData;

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

    public String getAppendData() {
        return AppendData;
    }

    public void setAppendData(String AppendData) {
        this.AppendData = AppendData;
    }
}
