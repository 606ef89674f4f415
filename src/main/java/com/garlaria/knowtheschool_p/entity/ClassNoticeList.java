/*
 * Carries one notice with its text, type codes, counters, deletion and creation details, and
 * attached resources. Apart from the int Id, every scalar is a String, counts and flags included,
 * so arithmetic or boolean tests need parsing first. It is Serializable with no explicit
 * serialVersionUID, so any change to the fields alters the default serial version.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;
import java.util.List;

public class ClassNoticeList implements Serializable {

    /**
     * Id is the only numeric field. It stays 0 until set, while every String field stays null
     * until set.
     */
    private int Id;

    private String Infos;

    private String Title;

    private String Tag;

    private String MTargetType;

    private String MType;

    private String MInfoType;

    /**
     * Counts are held as text. For example, a SupportCount of "12" must be parsed before 1 can be
     * added, and Integer.parseInt throws NumberFormatException on null.
     */
    private String SupportCount;

    private String CommentCount;

    private String ReadCount;

    private String CollectionCount;

    /**
     * AllCount is set on its own, and nothing here sums it from the other counters. It matches
     * them only if whoever supplied the data made it so.
     */
    private String AllCount;

    /**
     * Deletion and validity state is held as strings in IsDel, IsValid, DeleteBy and DeleteTime.
     * The class does not interpret them, so the meaning of their values is decided by the callers.
     */
    private String IsDel;

    private String IsValid;

    private String DeleteBy;

    private String DeleteTime;

    private String CreateBy;

    private String CreateByName;

    private String CreateByHead;

    private String CreateTimeStr;

    private String PublishType;

    private String PublishTypeId;

    /**
     * Serializing this object also serializes each element of Resources. The element type must
     * therefore be Serializable too, or writing fails with NotSerializableException.
     */
    private List<ResourcesList> Resources;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getInfos() {
        return Infos;
    }

    public void setInfos(String infos) {
        Infos = infos;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getMTargetType() {
        return MTargetType;
    }

    /**
     * These setters need the this. prefix because the parameter names equal the field names.
     * Without it the parameter would be assigned to itself and the field would stay unchanged.
     */
    public void setMTargetType(String MTargetType) {
        this.MTargetType = MTargetType;
    }

    public String getMType() {
        return MType;
    }

    public void setMType(String MType) {
        this.MType = MType;
    }

    public String getMInfoType() {
        return MInfoType;
    }

    public void setMInfoType(String MInfoType) {
        this.MInfoType = MInfoType;
    }

    public String getSupportCount() {
        return SupportCount;
    }

    public void setSupportCount(String supportCount) {
        SupportCount = supportCount;
    }

    public String getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(String commentCount) {
        CommentCount = commentCount;
    }

    public String getReadCount() {
        return ReadCount;
    }

    public void setReadCount(String readCount) {
        ReadCount = readCount;
    }

    public String getCollectionCount() {
        return CollectionCount;
    }

    public void setCollectionCount(String collectionCount) {
        CollectionCount = collectionCount;
    }

    public String getAllCount() {
        return AllCount;
    }

    public void setAllCount(String allCount) {
        AllCount = allCount;
    }

    public String getIsDel() {
        return IsDel;
    }

    public void setIsDel(String isDel) {
        IsDel = isDel;
    }

    public String getIsValid() {
        return IsValid;
    }

    public void setIsValid(String isValid) {
        IsValid = isValid;
    }

    public String getDeleteBy() {
        return DeleteBy;
    }

    public void setDeleteBy(String deleteBy) {
        DeleteBy = deleteBy;
    }

    public String getDeleteTime() {
        return DeleteTime;
    }

    public void setDeleteTime(String deleteTime) {
        DeleteTime = deleteTime;
    }

    public String getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(String createBy) {
        CreateBy = createBy;
    }

    public String getCreateByName() {
        return CreateByName;
    }

    public void setCreateByName(String createByName) {
        CreateByName = createByName;
    }

    public String getCreateByHead() {
        return CreateByHead;
    }

    public void setCreateByHead(String createByHead) {
        CreateByHead = createByHead;
    }

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        CreateTimeStr = createTimeStr;
    }

    public String getPublishType() {
        return PublishType;
    }

    public void setPublishType(String publishType) {
        PublishType = publishType;
    }

    public String getPublishTypeId() {
        return PublishTypeId;
    }

    public void setPublishTypeId(String publishTypeId) {
        PublishTypeId = publishTypeId;
    }

    public List<ResourcesList> getResources() {
        return Resources;
    }

    public void setResources(List<ResourcesList> resources) {
        Resources = resources;
    }
}
