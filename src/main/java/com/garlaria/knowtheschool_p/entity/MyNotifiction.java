/*
 * Holds one paged list response as plain data: a top-level ResultType and Message, an AppendData
 * object with the paging numbers, and inside that a list of ItemsBean entries. Callers reach an
 * entry through getAppendData(), then getItems(), then an index, and any of these steps can yield
 * null when that part was never set. The classes only store and return values; they compute,
 * validate and convert nothing.
 */
package com.garlaria.knowtheschool_p.entity;

import java.util.List;

/**
 * The nested types have the same names as those in MySendMsg, so code that uses both must qualify
 * them, as in MyNotifiction.AppendDataBean.ItemsBean.
 */
public class MyNotifiction {

    /**
     * ResultType starts at 0 and Message at null until a setter runs; nothing here gives meaning
     * to any particular ResultType value.
     */
    private int ResultType;
    private String Message;
    /**
     * This is null until setAppendData is called, so getAppendData().getItems() throws a
     * NullPointerException on an object that was only constructed.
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

    /**
     * Page, TotalPage and Total are stored as given; nothing checks Page against TotalPage or
     * Total against the item count, so Page 4 with TotalPage 3 is kept unchanged.
     */
    public static class AppendDataBean {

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

        /**
         * Stores the caller's list reference itself, not a copy, so later changes to that list
         * show through getItems; passing null clears it.
         */
        public void setItems(List<ItemsBean> Items) {
            this.Items = Items;
        }

        /**
         * One entry of the page; its int fields default to 0 and its string fields to null.
         */
        public static class ItemsBean {

            private int Id;
            private int ShortMessageId;
            private int SendUserId;
            private String SendUserName;
            private String SendUserHead;
            private int UserId;
            private String Infos;
            private String Image;
            private String Audio;
            /**
             * AudioTime is a plain int with no unit fixed by this class.
             */
            private int AudioTime;
            private int SendNumber;
            /**
             * SendTime and CreateTime stay strings; any parsing or formatting is left to callers.
             */
            private String SendTime;
            private String CreateTime;
            /**
             * IsDel, IsRead and Types are kept as raw ints; this class does not interpret their
             * values.
             */
            private int IsDel;
            private int IsRead;
            private int Types;
            private int CommentSum;

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public int getShortMessageId() {
                return ShortMessageId;
            }

            public void setShortMessageId(int ShortMessageId) {
                this.ShortMessageId = ShortMessageId;
            }

            public int getSendUserId() {
                return SendUserId;
            }

            public void setSendUserId(int SendUserId) {
                this.SendUserId = SendUserId;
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

            public int getUserId() {
                return UserId;
            }

            public void setUserId(int UserId) {
                this.UserId = UserId;
            }

            public String getInfos() {
                return Infos;
            }

            public void setInfos(String Infos) {
                this.Infos = Infos;
            }

            public String getImage() {
                return Image;
            }

            public void setImage(String Image) {
                this.Image = Image;
            }

            public String getAudio() {
                return Audio;
            }

            public void setAudio(String Audio) {
                this.Audio = Audio;
            }

            public int getAudioTime() {
                return AudioTime;
            }

            public void setAudioTime(int AudioTime) {
                this.AudioTime = AudioTime;
            }

            public int getSendNumber() {
                return SendNumber;
            }

            public void setSendNumber(int SendNumber) {
                this.SendNumber = SendNumber;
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

            public int getIsDel() {
                return IsDel;
            }

            public void setIsDel(int IsDel) {
                this.IsDel = IsDel;
            }

            public int getIsRead() {
                return IsRead;
            }

            public void setIsRead(int IsRead) {
                this.IsRead = IsRead;
            }

            public int getTypes() {
                return Types;
            }

            public void setTypes(int Types) {
                this.Types = Types;
            }

            public int getCommentSum() {
                return CommentSum;
            }

            public void setCommentSum(int CommentSum) {
                this.CommentSum = CommentSum;
            }
        }
    }
}
