/*
 * Has the same three-level shape as MyNotifiction: ResultType and Message, an AppendData with
 * paging numbers, and a list of ItemsBean entries. Each entry here carries a wider set of fields,
 * including id strings, counts and three lists of users. Callers walk getAppendData(), then
 * getItems(), then an index, and every level stays null until its setter runs. Nothing is computed
 * or checked, and values come back exactly as they were stored.
 */
package com.garlaria.knowtheschool_p.entity;

import java.util.List;

/**
 * Its nested AppendDataBean and ItemsBean have the same names as those in MyNotifiction and
 * MynitifctionDetail, so imports must name the outer class to pick the right one.
 */
public class MySendMsg {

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
     * Paging values are stored as given: nothing checks Page against TotalPage or Total against
     * Items.size().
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
         * Keeps the passed list itself rather than a copy, so edits made to it after the call show
         * through getItems.
         */
        public void setItems(List<ItemsBean> Items) {
            this.Items = Items;
        }

        /**
         * Entry fields default to 0 for ints and to null for strings and lists until they are set.
         */
        public static class ItemsBean {

            private int Id;
            private int UserId;
            private String Infos;
            private String Image;
            private String Audio;
            private int AudioTime;
            /**
             * SendNumber is a separate int with no link to SendUserIds or to the SendUser list.
             */
            private int SendNumber;
            /**
             * SendUserIds and ReadUserIds are single strings, not lists; this class neither splits
             * nor parses them, so any separator format is the caller's concern.
             */
            private String SendUserIds;
            private String ReadUserIds;
            /**
             * CreateTime is a plain string that this class never parses.
             */
            private String CreateTime;
            private int IsDel;
            private int IsSendToMe;
            /**
             * SignName, UserName and UserHead are independent strings, and nothing ties them to
             * UserId.
             */
            private String SignName;
            private String UserName;
            private String UserHead;
            /**
             * Types, IsDel, IsSendToMe and IsMy stay plain ints whose values this class does not
             * interpret.
             */
            private int Types;
            private int CommentSum;
            /**
             * ReadSum and NoReadSum are independent counts; nothing here keeps them equal to the
             * sizes of ReadUser and NoReadUser, which may differ or be null. For example, ReadSum
             * 5 with a null ReadUser is stored without complaint.
             */
            private int ReadSum;
            private int NoReadSum;
            private int IsMy;
            /**
             * These three lists use a wildcard type, so their elements come back as Object and
             * must be cast by whoever reads them, while the setters accept a list of any element
             * type.
             */
            private List<?> SendUser;
            private List<?> ReadUser;
            private List<?> NoReadUser;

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

            public String getSendUserIds() {
                return SendUserIds;
            }

            public void setSendUserIds(String SendUserIds) {
                this.SendUserIds = SendUserIds;
            }

            public String getReadUserIds() {
                return ReadUserIds;
            }

            public void setReadUserIds(String ReadUserIds) {
                this.ReadUserIds = ReadUserIds;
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

            public int getIsSendToMe() {
                return IsSendToMe;
            }

            public void setIsSendToMe(int IsSendToMe) {
                this.IsSendToMe = IsSendToMe;
            }

            public String getSignName() {
                return SignName;
            }

            public void setSignName(String SignName) {
                this.SignName = SignName;
            }

            public String getUserName() {
                return UserName;
            }

            public void setUserName(String UserName) {
                this.UserName = UserName;
            }

            public String getUserHead() {
                return UserHead;
            }

            public void setUserHead(String UserHead) {
                this.UserHead = UserHead;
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

            public int getReadSum() {
                return ReadSum;
            }

            public void setReadSum(int ReadSum) {
                this.ReadSum = ReadSum;
            }

            public int getNoReadSum() {
                return NoReadSum;
            }

            public void setNoReadSum(int NoReadSum) {
                this.NoReadSum = NoReadSum;
            }

            public int getIsMy() {
                return IsMy;
            }

            public void setIsMy(int IsMy) {
                this.IsMy = IsMy;
            }

            public List<?> getSendUser() {
                return SendUser;
            }

            public void setSendUser(List<?> SendUser) {
                this.SendUser = SendUser;
            }

            public List<?> getReadUser() {
                return ReadUser;
            }

            public void setReadUser(List<?> ReadUser) {
                this.ReadUser = ReadUser;
            }

            public List<?> getNoReadUser() {
                return NoReadUser;
            }

            public void setNoReadUser(List<?> NoReadUser) {
                this.NoReadUser = NoReadUser;
            }
        }
    }
}
