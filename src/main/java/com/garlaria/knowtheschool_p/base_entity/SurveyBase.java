/*
 * Holds a reply as a result code, a message and one Appdata payload from the same package, through
 * plain accessors.
 */
package com.garlaria.knowtheschool_p.base_entity;

/**
 * Reply with one vote/survey and its questions.
 */
public class SurveyBase {

    private int ResultType;
    private String Message;
    /**
     * Null until setAppendData is called; getAppendData returns whatever was stored, null
     * included.
     */
    private Appdata AppendData;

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

    public Appdata getAppendData() {
        return AppendData;
    }

    public void setAppendData(Appdata AppendData) {
        this.AppendData = AppendData;
    }
}
