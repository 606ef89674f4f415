package com.garlaria.knowtheschool_p.ui.group.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply listing a group's bulletins.
 */
public class GroupList {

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

    public static class AppendDataBean implements Serializable {

        private int Id;
        private String Title;
        private String Infos;
        private String UserName;
        private String CreateTime;
        private int IsRead;
        private int IsMy;
        private List<String> ImageList;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getInfos() {
            return Infos;
        }

        public void setInfos(String Infos) {
            this.Infos = Infos;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public int getIsRead() {
            return IsRead;
        }

        public void setIsRead(int IsRead) {
            this.IsRead = IsRead;
        }

        public int getIsMy() {
            return IsMy;
        }

        public void setIsMy(int IsMy) {
            this.IsMy = IsMy;
        }

        public List<String> getImageList() {
            return ImageList;
        }

        public void setImageList(List<String> ImageList) {
            this.ImageList = ImageList;
        }
    }
}
