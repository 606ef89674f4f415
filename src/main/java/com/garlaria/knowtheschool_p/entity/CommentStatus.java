/*
 * Holds only a result code and a message, with no payload field, read and written through plain
 * accessors.
 */
package com.garlaria.knowtheschool_p.entity;

/**
 * Status reply of deleting a comment.
 */
public class CommentStatus {

    /**
     * Defaults to 0 until set.
     */
    private int ResultType;
    private String Message;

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
}
