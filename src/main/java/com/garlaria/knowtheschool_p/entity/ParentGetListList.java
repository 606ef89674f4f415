/*
 * Holds one entry with its id, subject, class, teacher and time strings, a list of ResourcesList2
 * resources, and one extra Boolean, IsMyadd, that starts false. The class only stores values, and
 * it implements Serializable so instances can go through Java serialization.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if the Resources list and its ResourcesList2
 * elements are serializable too, since the list is a non-transient field.
 */
public class ParentGetListList implements Serializable{
    /**
     * Id and SubjectId are ints, while SchoolClassId and CreateBy are strings, so mixing the two
     * kinds of id needs a conversion.
     */
    private int  Id;
    private String Day;
    private int SubjectId;
    private String SubjectName;
    private String SubjectUrl;
    private String Infos;
    private String CreateTime;
    private String CreateBy;
    private String SchoolClassId;
    /**
     * IsDel and IsMy are strings here, unlike the int fields of the same names in other entity
     * classes, so checks must compare text with equals rather than ints with ==.
     */
    private String IsDel;
    /**
     * Year, Month, Day, DayTime and TimeStr are separate strings; nothing here keeps them
     * consistent with each other or with CreateTime.
     */
    private String Year;
    private String Month;
    private String DayTime;
    private String SchoolClassName;
    private String TeacherName;
    private String TimeStr;
    private String IsMy;

    private List<ResourcesList2> Resources;

    /**
     * A boxed Boolean set to false, so new objects report false; setMyadd(null) makes getMyadd
     * return null, and unboxing that in an if test throws a NullPointerException.
     */
    private Boolean IsMyadd=false;

    public String getSubjectUrl() {
        return SubjectUrl;
    }

    public void setSubjectUrl(String subjectUrl) {
        SubjectUrl = subjectUrl;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        Day = day;
    }

    public int getSubjectId() {
        return SubjectId;
    }

    public void setSubjectId(int subjectId) {
        SubjectId = subjectId;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getInfos() {
        return Infos;
    }

    public void setInfos(String infos) {
        Infos = infos;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(String createBy) {
        CreateBy = createBy;
    }

    public String getSchoolClassId() {
        return SchoolClassId;
    }

    public void setSchoolClassId(String schoolClassId) {
        SchoolClassId = schoolClassId;
    }

    public String getIsDel() {
        return IsDel;
    }

    public void setIsDel(String isDel) {
        IsDel = isDel;
    }

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getDayTime() {
        return DayTime;
    }

    public void setDayTime(String dayTime) {
        DayTime = dayTime;
    }

    public String getSchoolClassName() {
        return SchoolClassName;
    }

    public void setSchoolClassName(String schoolClassName) {
        SchoolClassName = schoolClassName;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public String getTimeStr() {
        return TimeStr;
    }

    public void setTimeStr(String timeStr) {
        TimeStr = timeStr;
    }

    public String getIsMy() {
        return IsMy;
    }

    public void setIsMy(String isMy) {
        IsMy = isMy;
    }

    public List<ResourcesList2> getResources() {
        return Resources;
    }

    public void setResources(List<ResourcesList2> resources) {
        Resources = resources;
    }

    public Boolean getMyadd() {
        return IsMyadd;
    }

    public void setMyadd(Boolean myadd) {
        IsMyadd = myadd;
    }
}
