/*
 * Models a result wrapper whose AppendData is one paging block rather than a list: Page, TotalPage
 * and Total, plus an Items list of ItemsBean records. Each record ties a CommentId and
 * CommentInfos to a ShortMessageId, a UserId and a SendUserId, with sender name and head strings
 * and two time strings. Every method only reads or writes one field, and nothing links the paging
 * numbers to the size of Items.
 */
package com.garlaria.knowtheschool_p.entity;

import java.util.List;

public class MyNewMsg {

    /**
     * Raw int, 0 when unset; nothing here maps it to success or failure.
     */
    private int ResultType;
    private String Message;
    /**
     * A single object, null until set; HasApp_Base02 holds a list in its field of the same name
     * instead.
     */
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

    public static class AppendDataBean {

        /**
         * Stored as given; for example Page 2, TotalPage 3, Total 25 is accepted whether Items
         * holds 10 records or none.
         */
        private int Page;
        private int TotalPage;
        private int Total;
        private List<ItemsBean> Items;

        public int getPage() {
            return Page;
        }

        public void setPage(int Page) {
            this.Page = Page;
        }

        public int getTotalPage() {
            return TotalPage;
        }

        public void setTotalPage(int TotalPage) {
            this.TotalPage = TotalPage;
        }

        public int getTotal() {
            return Total;
        }

        public void setTotal(int Total) {
            this.Total = Total;
        }

        public List<ItemsBean> getItems() {
            return Items;
        }

        public void setItems(List<ItemsBean> Items) {
            this.Items = Items;
        }

        /**
         * One record; ids default to 0 and Strings to null when unset, so 0 cannot be told apart
         * from a missing id.
         */
        public static class ItemsBean {

            private int Id;
            private int UserId;
            private int ShortMessageId;
            private int CommentId;
            /**
             * Free text held as given, null when unset.
             */
            private String CommentInfos;
            private int SendUserId;
            /**
             * SendTime and CreateTime are kept as text; sorting them as Strings follows time order
             * only when the format is fixed-width with the largest unit first.
             */
            private String SendTime;
            private String CreateTime;
            /**
             * SendUserName and SendUserHead are set apart from SendUserId, and nothing checks that
             * they match.
             */
            private String SendUserName;
            private String SendUserHead;

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public int getUserId() {
                return UserId;
            }

            public void setUserId(int UserId) {
                this.UserId = UserId;
            }

            public int getShortMessageId() {
                return ShortMessageId;
            }

            public void setShortMessageId(int ShortMessageId) {
                this.ShortMessageId = ShortMessageId;
            }

            public int getCommentId() {
                return CommentId;
            }

            public void setCommentId(int CommentId) {
                this.CommentId = CommentId;
            }

            public String getCommentInfos() {
                return CommentInfos;
            }

            public void setCommentInfos(String CommentInfos) {
                this.CommentInfos = CommentInfos;
            }

            public int getSendUserId() {
                return SendUserId;
            }

            public void setSendUserId(int SendUserId) {
                this.SendUserId = SendUserId;
            }

            public String getSendTime() {
                return SendTime;
            }

            public void setSendTime(String SendTime) {
                this.SendTime = SendTime;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public void setCreateTime(String CreateTime) {
                this.CreateTime = CreateTime;
            }

            public String getSendUserName() {
                return SendUserName;
            }

            public void setSendUserName(String SendUserName) {
                this.SendUserName = SendUserName;
            }

            public String getSendUserHead() {
                return SendUserHead;
            }

            public void setSendUserHead(String SendUserHead) {
                this.SendUserHead = SendUserHead;
            }
        }
    }
}
