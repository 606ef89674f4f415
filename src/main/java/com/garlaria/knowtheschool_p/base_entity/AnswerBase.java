/*
 * Holds a status code, a message and an AnswerBasePage payload behind plain getters and setters
 * that do no checking.
 */
package com.garlaria.knowtheschool_p.base_entity;

/**
 * Reply of the vote/survey list: one AnswerBasePage.
 */
public class AnswerBase {

    /**
     * An int, so it reads 0 until set; AppendData stays null until set.
     */
    private int ResultType;
    private String Message;
    private AnswerBasePage AppendData;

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

    public AnswerBasePage getAppendData() {
        return AppendData;
    }

    public void setAppendData(AnswerBasePage AppendData) {
        this.AppendData = AppendData;
    }
}
