/*
 * Holds a reply as a result code, a message and a list of AppendDataBean entries, each pairing an
 * int Id with an Images string; all accessors simply store and return fields.
 */
package com.garlaria.knowtheschool_p.entity;

import java.util.List;

/**
 * Reply listing the diary background images.
 */
public class BackGround {

    private int ResultType;
    private String Message;
    private List<AppendDataBean> AppendData;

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

    public List<AppendDataBean> getAppendData() {
        return AppendData;
    }

    public void setAppendData(List<AppendDataBean> AppendData) {
        this.AppendData = AppendData;
    }

    /**
     * Static nested, so entries can be built without an enclosing BackGround instance.
     */
    public static class AppendDataBean {

        private int Id;
        /**
         * Held as a single String; this class does not split or resolve it.
         */
        private String Images;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getImages() {
            return Images;
        }

        public void setImages(String Images) {
            this.Images = Images;
        }
    }
}
