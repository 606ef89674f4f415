/*
 * Carries a labels reply: a result code, a message and a list of label entries, each an id, its
 * text and a selection flag. The entry class is static and nested, so entries can be built without
 * a Lables instance.
 */
package com.garlaria.knowtheschool_p.entity;

import java.util.List;

/**
 * Reply listing the diary labels; Check is the client's selection.
 */
public class Lables {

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

    public static class AppendDataBean {

        private int Id;
        private String Infos;
        /**
         * Defaults to false on creation, so every label starts unselected until setCheck is
         * called.
         */
        private boolean Check;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getInfos() {
            return Infos;
        }

        public void setInfos(String Infos) {
            this.Infos = Infos;
        }

        public boolean isCheck() {
            return Check;
        }

        public void setCheck(boolean Check) {
            this.Check = Check;
        }
    }
}
