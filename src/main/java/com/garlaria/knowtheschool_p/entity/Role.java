/*
 * Carries the identities reply: a result code, a message and a list of entries, each a user type
 * code, its display name, a child id and a selection flag. Entries are static nested beans with no
 * logic, so choosing one is done by a caller flipping Check.
 */
package com.garlaria.knowtheschool_p.entity;

import java.util.List;

/**
 * Reply listing the user's identities; Check is the client's selection.
 */
public class Role {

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

        /**
         * UserType is the numeric code and UserTypeName its text; nothing here keeps the two in
         * step.
         */
        private int UserType;
        private String UserTypeName;
        private int ChildId;
        /**
         * Starts false; keeping exactly one entry checked is up to the caller.
         */
        private boolean Check;

        public int getUserType() {
            return UserType;
        }

        public void setUserType(int UserType) {
            this.UserType = UserType;
        }

        public String getUserTypeName() {
            return UserTypeName;
        }

        public void setUserTypeName(String UserTypeName) {
            this.UserTypeName = UserTypeName;
        }

        public int getChildId() {
            return ChildId;
        }

        public void setChildId(int ChildId) {
            this.ChildId = ChildId;
        }

        public boolean isCheck() {
            return Check;
        }

        public void setCheck(boolean Check) {
            this.Check = Check;
        }
    }
}
