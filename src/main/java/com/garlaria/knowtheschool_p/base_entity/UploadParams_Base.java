/*
 * Holds a reply as a result code, a message and one UploadParams payload, with accessors that
 * store and return fields unchanged.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.UploadParams;

/**
 * Reply of FileService/GetParams: where and how to upload files.
 */
public class UploadParams_Base {

    private int ResultType;
    private String Message;
    /**
     * Null until setAppendData stores a value, so check it before reading the upload settings.
     */
    private UploadParams AppendData;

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

    public UploadParams getAppendData() {
        return AppendData;
    }

    public void setAppendData(UploadParams AppendData) {
        this.AppendData = AppendData;
    }
}
