/*
 * Holds one system message as seven string fields set and read through plain accessors, with no
 * checks or conversions. Every field, the type id and creation time included, is a String, so
 * nothing is parsed here; an unset field stays null.
 */
package com.garlaria.knowtheschool_p.entity;

/**
 * One system message; DataJson holds the JSON of the object it is about.
 */
public class JXNewsList {

    private String Types;
    private String TypeId;
    private String TypeImgUrl;
    private String Title;
    private String Infos;
    private String CreateTimeStr;
    /**
     * Kept as raw JSON text; whatever reads it must parse it against the type of the object the
     * message is about.
     */
    private String DataJson;

    public String getTypes() {
        return Types;
    }

    public void setTypes(String Types) {
        this.Types = Types;
    }

    public String getTypeId() {
        return TypeId;
    }

    public void setTypeId(String TypeId) {
        this.TypeId = TypeId;
    }

    public String getTypeImgUrl() {
        return TypeImgUrl;
    }

    public void setTypeImgUrl(String TypeImgUrl) {
        this.TypeImgUrl = TypeImgUrl;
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

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    public void setCreateTimeStr(String CreateTimeStr) {
        this.CreateTimeStr = CreateTimeStr;
    }

    public String getDataJson() {
        return DataJson;
    }

    public void setDataJson(String DataJson) {
        this.DataJson = DataJson;
    }
}
