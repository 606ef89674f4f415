/*
 * Models a group-detail reply: a status code, a message, and an AppendData payload holding the
 * group's fields, its member list and a news list. Every field is private, with a getter and
 * setter pair named after its capitalized field, the bean shape a property-based JSON parser
 * fills. The notice and time fields are typed Object, so they keep whatever value type they are
 * given, including null. Only the nested UsersBean is Serializable, so member entries can travel
 * in Intent extras while the outer objects cannot.
 */
package com.garlaria.knowtheschool_p.ui.group.entity;

import java.io.Serializable;
import java.util.List;

public class GroupDetail {

    /**
     * ResultType and Message form the status pair, and AppendData carries the payload; a field
     * that is never set stays 0 or null.
     */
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

    public static class AppendDataBean {
        private int Id;
        private String GroupName;
        private String HxOwnGroupId;
        private String GroupDesc;
        private int CreateBy;
        /**
         * This IsMy is a boolean with an isIsMy getter, while UsersBean.IsMy is an int, so the two
         * are read differently.
         */
        private boolean IsMy;
        /**
         * IsHidden, IsOpenDiscuss, IsFirst and HasNewNews are ints rather than booleans, so any
         * number given is kept as it is and nothing limits them to 0 or 1.
         */
        private int IsHidden;
        /**
         * Typed Object, so a reader must check for null and the actual type before casting.
         */
        private Object BeginTime;
        private Object EndTime;
        private String DescInfo;
        private int IsOpenDiscuss;
        private int IsFirst;
        private int HasNewNews;
        /**
         * The notice fields are also Object; a string, another type or null may sit here, so
         * callers must check the type before use.
         */
        private Object NoticeDesc;
        private Object NoticeImageUrl;
        private Object NoticeUpdateTime;

        /**
         * Stays null if it is never set, so callers should check it before iterating.
         */
        private List<UsersBean> Users;
        /**
         * Its element type is a wildcard, so entries can only be read as Object.
         */
        private List<?> News;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getGroupName() {
            return GroupName;
        }

        public void setGroupName(String GroupName) {
            this.GroupName = GroupName;
        }

        public String getHxOwnGroupId() {
            return HxOwnGroupId;
        }

        public void setHxOwnGroupId(String HxOwnGroupId) {
            this.HxOwnGroupId = HxOwnGroupId;
        }

        public String getGroupDesc() {
            return GroupDesc;
        }

        public void setGroupDesc(String GroupDesc) {
            this.GroupDesc = GroupDesc;
        }

        public int getCreateBy() {
            return CreateBy;
        }

        public void setCreateBy(int CreateBy) {
            this.CreateBy = CreateBy;
        }

        public boolean isIsMy() {
            return IsMy;
        }

        public void setIsMy(boolean IsMy) {
            this.IsMy = IsMy;
        }

        public int getIsHidden() {
            return IsHidden;
        }

        public void setIsHidden(int IsHidden) {
            this.IsHidden = IsHidden;
        }

        public Object getBeginTime() {
            return BeginTime;
        }

        public void setBeginTime(Object BeginTime) {
            this.BeginTime = BeginTime;
        }

        public Object getEndTime() {
            return EndTime;
        }

        public void setEndTime(Object EndTime) {
            this.EndTime = EndTime;
        }

        public String getDescInfo() {
            return DescInfo;
        }

        public void setDescInfo(String DescInfo) {
            this.DescInfo = DescInfo;
        }

        public int getIsOpenDiscuss() {
            return IsOpenDiscuss;
        }

        public void setIsOpenDiscuss(int IsOpenDiscuss) {
            this.IsOpenDiscuss = IsOpenDiscuss;
        }

        public int getIsFirst() {
            return IsFirst;
        }

        public void setIsFirst(int IsFirst) {
            this.IsFirst = IsFirst;
        }

        public int getHasNewNews() {
            return HasNewNews;
        }

        public void setHasNewNews(int HasNewNews) {
            this.HasNewNews = HasNewNews;
        }

        public Object getNoticeDesc() {
            return NoticeDesc;
        }

        public void setNoticeDesc(Object NoticeDesc) {
            this.NoticeDesc = NoticeDesc;
        }

        public Object getNoticeImageUrl() {
            return NoticeImageUrl;
        }

        public void setNoticeImageUrl(Object NoticeImageUrl) {
            this.NoticeImageUrl = NoticeImageUrl;
        }

        public Object getNoticeUpdateTime() {
            return NoticeUpdateTime;
        }

        public void setNoticeUpdateTime(Object NoticeUpdateTime) {
            this.NoticeUpdateTime = NoticeUpdateTime;
        }

        public List<UsersBean> getUsers() {
            return Users;
        }

        public void setUsers(List<UsersBean> Users) {
            this.Users = Users;
        }

        public List<?> getNews() {
            return News;
        }

        public void setNews(List<?> News) {
            this.News = News;
        }

        /**
         * Serializable, so member entries can go into an Intent or Bundle; being a static nested
         * class, it holds no reference to an outer instance.
         */
        public static class UsersBean implements Serializable {
            private int IsLeader;
            /**
             * HxGroupId is an int, while HxOwnGroupId is a String.
             */
            private int HxGroupId;
            private String HxOwnGroupId;
            private int UserId;
            private String UserHead;
            private String UserName;
            private String HxUserName;
            /**
             * An int here, unlike the boolean IsMy in AppendDataBean.
             */
            private int IsMy;

            public int getIsMy() {
                return IsMy;
            }

            public void setIsMy(int isMy) {
                IsMy = isMy;
            }

            public int getIsLeader() {
                return IsLeader;
            }

            public void setIsLeader(int IsLeader) {
                this.IsLeader = IsLeader;
            }

            public int getHxGroupId() {
                return HxGroupId;
            }

            public void setHxGroupId(int HxGroupId) {
                this.HxGroupId = HxGroupId;
            }

            public String getHxOwnGroupId() {
                return HxOwnGroupId;
            }

            public void setHxOwnGroupId(String HxOwnGroupId) {
                this.HxOwnGroupId = HxOwnGroupId;
            }

            public int getUserId() {
                return UserId;
            }

            public void setUserId(int UserId) {
                this.UserId = UserId;
            }

            public String getUserHead() {
                return UserHead;
            }

            public void setUserHead(String UserHead) {
                this.UserHead = UserHead;
            }

            public String getUserName() {
                return UserName;
            }

            public void setUserName(String UserName) {
                this.UserName = UserName;
            }

            public String getHxUserName() {
                return HxUserName;
            }

            public void setHxUserName(String HxUserName) {
                this.HxUserName = HxUserName;
            }
        }
    }
}
