/*
 * Models a response envelope for a group list: a result code, a message and a list of group
 * records in AppendData. The outer class is not Serializable but its nested record class is, so
 * single records can be written to an object stream while the envelope cannot. The record class is
 * static, so records can be created without an outer instance.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;
import java.util.List;

public class GroupList {

    /**
     * ResultType : 0
     * Message :
     */

    private int ResultType;
    /**
     * Message and AppendData stay null until set, so code iterating AppendData needs a null check
     * when it was never assigned.
     */
    private String Message;
    private List<AppendDataBean> AppendData;

    public int getResultType() {
        return ResultType;
    }

    /**
     * The parameter shares the field's capitalised name, and the this. prefix is what makes the
     * assignment reach the field.
     */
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
     * Each record holds one group's id, name, owner id, description, creator, visibility, time
     * window, news and notice fields. The example values above show HxOwnGroupId as a 19-digit
     * value, which this class keeps as a String, so it is held and compared exactly as text.
     */
    public static class AppendDataBean implements Serializable{


        /**
         * Id : 93
         * GroupName : 测试组
         * HxOwnGroupId : 4503361394472310686
         * GroupDesc : 测试组
         * CreateBy : 38
         * IsMy : false
         * IsHidden : 0
         * BeginTime : 2017-02-17 00:00
         * EndTime : 2017-02-26 00:00
         * DescInfo : null
         * IsOpenDiscuss : null
         * Users : null
         * IsFirst : 0
         * News : null
         * HasNewNews : 0
         * NoticeDesc : 由 某某某 创建
         * NoticeImageUrl :
         * NoticeUpdateTime :
         */

        private int Id;
        private String GroupName;
        private String HxOwnGroupId;
        private String GroupDesc;
        private int CreateBy;
        /**
         * IsMy is a boolean, so its getter is named isIsMy rather than getIsMy.
         */
        private boolean IsMy;
        private int IsHidden;
        private String BeginTime;
        private String EndTime;
        /**
         * DescInfo, IsOpenDiscuss, Users and News are typed Object and are null in the example
         * above. They hold whatever was assigned, so callers must check for null and cast before
         * using them.
         */
        private Object DescInfo;
        private Object IsOpenDiscuss;
        private Object Users;
        private int IsFirst;
        private Object News;
        /**
         * HasNewNews, IsFirst and IsHidden are ints, not booleans, and default to 0 until set.
         */
        private int HasNewNews;
        private String NoticeDesc;
        private String NoticeImageUrl;
        /**
         * The notice fields are Strings and may be empty rather than null, as in the example
         * above, so a null check alone does not detect a missing value.
         */
        private String NoticeUpdateTime;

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

        public String getBeginTime() {
            return BeginTime;
        }

        public void setBeginTime(String BeginTime) {
            this.BeginTime = BeginTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String EndTime) {
            this.EndTime = EndTime;
        }

        public Object getDescInfo() {
            return DescInfo;
        }

        public void setDescInfo(Object DescInfo) {
            this.DescInfo = DescInfo;
        }

        public Object getIsOpenDiscuss() {
            return IsOpenDiscuss;
        }

        public void setIsOpenDiscuss(Object IsOpenDiscuss) {
            this.IsOpenDiscuss = IsOpenDiscuss;
        }

        public Object getUsers() {
            return Users;
        }

        public void setUsers(Object Users) {
            this.Users = Users;
        }

        public int getIsFirst() {
            return IsFirst;
        }

        public void setIsFirst(int IsFirst) {
            this.IsFirst = IsFirst;
        }

        public Object getNews() {
            return News;
        }

        public void setNews(Object News) {
            this.News = News;
        }

        public int getHasNewNews() {
            return HasNewNews;
        }

        public void setHasNewNews(int HasNewNews) {
            this.HasNewNews = HasNewNews;
        }

        public String getNoticeDesc() {
            return NoticeDesc;
        }

        public void setNoticeDesc(String NoticeDesc) {
            this.NoticeDesc = NoticeDesc;
        }

        public String getNoticeImageUrl() {
            return NoticeImageUrl;
        }

        public void setNoticeImageUrl(String NoticeImageUrl) {
            this.NoticeImageUrl = NoticeImageUrl;
        }

        public String getNoticeUpdateTime() {
            return NoticeUpdateTime;
        }

        public void setNoticeUpdateTime(String NoticeUpdateTime) {
            this.NoticeUpdateTime = NoticeUpdateTime;
        }
    }
}
