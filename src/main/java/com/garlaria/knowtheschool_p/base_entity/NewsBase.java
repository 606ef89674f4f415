/*
 * Holds a reply as a result code, a message and an AppendDataBean that pairs a Url string with one
 * NewsDataPage; the whole structure is plain fields behind accessors.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.NewsDataPage;

/**
 * Reply of the news list: the article base Url and one NewsDataPage.
 */
public class NewsBase {

    private int ResultType;
    private String Message;
    private AppendDataBean AppendData;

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

    public AppendDataBean getAppendData() {
        return AppendData;
    }

    public void setAppendData(AppendDataBean AppendData) {
        this.AppendData = AppendData;
    }

    /**
     * Url and Data are set independently; nothing here joins the Url with anything inside the
     * page, so any combining happens in the caller.
     */
    public static class AppendDataBean {

        private String Url;
        private NewsDataPage Data;

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public NewsDataPage getData() {
            return Data;
        }

        public void setData(NewsDataPage Data) {
            this.Data = Data;
        }
    }
}
