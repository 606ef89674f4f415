/*
 * Holds a status code, a message and a DraftVoteList_Page payload behind plain getters and setters
 * that do no checking.
 */
package com.garlaria.knowtheschool_p.base_entity;

/**
 * Reply of the draft vote list: one DraftVoteList_Page.
 */
public class DraftVoteListBase {

    /**
     * An int, so it reads 0 until set; AppendData stays null until set.
     */
    private int ResultType;
    private String Message;
    private DraftVoteList_Page AppendData;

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

    public DraftVoteList_Page getAppendData() {
        return AppendData;
    }

    public void setAppendData(DraftVoteList_Page AppendData) {
        this.AppendData = AppendData;
    }
}
