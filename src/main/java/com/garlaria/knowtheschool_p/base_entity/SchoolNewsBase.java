/*
 * Holds a reply as a result code, a message and one SchoolNewBaseAd payload; the accessors store
 * and return fields with no checks.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.SchoolNewBaseAd;

/**
 * Reply of the school news list: the news page and its base Url.
 */
public class SchoolNewsBase {

    private int ResultType;
    private String Message;
    /**
     * Null until setAppendData runs, so reading the page inside needs a null check first.
     */
    private SchoolNewBaseAd AppendData;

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

    public SchoolNewBaseAd getAppendData() {
        return AppendData;
    }

    public void setAppendData(SchoolNewBaseAd AppendData) {
        this.AppendData = AppendData;
    }
}
