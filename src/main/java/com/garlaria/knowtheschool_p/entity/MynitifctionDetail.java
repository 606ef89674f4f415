/*
 * Holds the response for a single item in detail: ResultType and Message at the top, and one
 * AppendDataBean with the item's fields instead of a page and list. Compared with the entries in
 * MySendMsg, the read and unread user lists are typed with ReadUserBean and NoReadUserBean, and a
 * CommentList of CommentListBean entries is added, while SendUser stays a wildcard list. Every
 * value is reached through getAppendData() first, which stays null until set. All the classes only
 * store and return values.
 */
package com.garlaria.knowtheschool_p.entity;

import java.util.List;

/**
 * Its nested class names repeat those in MyNotifiction and MySendMsg, so code that mixes them must
 * qualify each one, as in MynitifctionDetail.AppendDataBean.CommentListBean.
 */
public class MynitifctionDetail {

    /**
     * ResultType defaults to 0 and Message to null; no particular ResultType value is given
     * meaning here.
     */
    private int ResultType;
    private String Message;
    /**
     * This is a single object rather than a paged list, so there are no Page, TotalPage or Total
     * fields at this level.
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
     * One detailed item; its ints start at 0 and its strings and lists at null until set.
     */
    public static class AppendDataBean {

        private int Id;
        private int UserId;
        private String Infos;
        private String Image;
        private String Audio;
        private int AudioTime;
        private int SendNumber;
        /**
         * SendUserIds and ReadUserIds are raw strings kept alongside the user lists; nothing keeps
         * the two forms consistent with each other.
         */
        private String SendUserIds;
        private String ReadUserIds;
        /**
         * CreateTime is a string here, and nothing in these classes parses it.
         */
        private String CreateTime;
        private int IsDel;
        private int IsSendToMe;
        private String SignName;
        private String UserName;
        private String UserHead;
        private int Types;
        /**
         * CommentSum is stored separately from CommentList, so it can differ from the list's size;
         * for instance, CommentSum 3 with a list of two comments is kept unchanged.
         */
        private int CommentSum;
        /**
         * ReadSum and NoReadSum are likewise not derived from the sizes of ReadUser and
         * NoReadUser.
         */
        private int ReadSum;
        private int NoReadSum;
        /**
         * IsMy, like IsSendToMe, IsDel and Types, is a raw int whose values this class leaves
         * uninterpreted.
         */
        private int IsMy;
        /**
         * SendUser keeps a wildcard element type, so its elements read as Object, while ReadUser
         * and NoReadUser hold typed beans.
         */
        private List<?> SendUser;
        private List<ReadUserBean> ReadUser;
        private List<NoReadUserBean> NoReadUser;
        private List<CommentListBean> CommentList;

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

        public List<CommentListBean> getCommentList() {
            return CommentList;
        }

        /**
         * Stores the list reference itself, so later edits to it show through getCommentList;
         * after setting null, iterating getCommentList() throws a NullPointerException.
         */
        public void setCommentList(List<CommentListBean> CommentList) {
            this.CommentList = CommentList;
        }

        public List<?> getSendUser() {
            return SendUser;
        }

        public void setSendUser(List<?> SendUser) {
            this.SendUser = SendUser;
        }

        public List<ReadUserBean> getReadUser() {
            return ReadUser;
        }

        public void setReadUser(List<ReadUserBean> ReadUser) {
            this.ReadUser = ReadUser;
        }

        public List<NoReadUserBean> getNoReadUser() {
            return NoReadUser;
        }

        public void setNoReadUser(List<NoReadUserBean> NoReadUser) {
            this.NoReadUser = NoReadUser;
        }

        /**
         * Holds one user from the read list: an int id that defaults to 0, and name and head
         * strings that default to null.
         */
        public static class ReadUserBean {

            private int UserId;
            private String UserName;
            private String UserHead;

            public int getUserId() {
                return UserId;
            }

            public void setUserId(int UserId) {
                this.UserId = UserId;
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
        }

        /**
         * Has exactly the same fields as ReadUserBean but is a distinct type, so a
         * List<ReadUserBean> cannot be passed to setNoReadUser, or the reverse, without copying
         * each entry.
         */
        public static class NoReadUserBean {

            private int UserId;
            private String UserName;
            private String UserHead;

            public int getUserId() {
                return UserId;
            }

            public void setUserId(int UserId) {
                this.UserId = UserId;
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
        }


        /**
         * One comment on the item. It carries two users: UserId with UserName and UserHead, and
         * SendToUserId with SendToUserName, which has no matching head field.
         */
        public static class CommentListBean {

            private int Id;
            /**
             * ShortMessageId is an int like the outer Id; nothing here checks that it matches the
             * Id of the item that holds this comment.
             */
            private int ShortMessageId;
            private int UserId;
            private String Infos;
            /**
             * SendToUserId stays 0 and SendToUserName stays null for a comment where they are
             * never set.
             */
            private int SendToUserId;
            /**
             * CreateTime stays a string; any parsing or ordering of comments by time is left to
             * callers, and the list keeps whatever order it was given in.
             */
            private String CreateTime;
            private int IsDel;
            private String UserName;
            private String UserHead;
            private String SendToUserName;
            /**
             * IsMy and IsDel are raw ints that this class does not interpret.
             */
            private int IsMy;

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

            public int getSendToUserId() {
                return SendToUserId;
            }

            public void setSendToUserId(int SendToUserId) {
                this.SendToUserId = SendToUserId;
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

            public String getSendToUserName() {
                return SendToUserName;
            }

            public void setSendToUserName(String SendToUserName) {
                this.SendToUserName = SendToUserName;
            }

            public int getIsMy() {
                return IsMy;
            }

            public void setIsMy(int IsMy) {
                this.IsMy = IsMy;
            }
        }
    }
}
