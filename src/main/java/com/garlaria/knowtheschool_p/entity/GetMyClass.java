/*
 * Describes a class the user can pick: school, grade, period and class identifiers, a student
 * count, a graduation flag and a local isSelected flag. Only SchoolId is an int; every other
 * identifier and count is a String. The class is Serializable, and isSelected is serialized with
 * the rest because it is not transient.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;

public class GetMyClass implements  Serializable {
    private int SchoolId;//班级学校标识
    private String ClassNo;
    private String ClassName;

    private String GradeName;

    /**
     * The codes are stored as text, so matching a period means comparing strings such as "6"
     * rather than ints. Numeric work needs Integer.parseInt first.
     */
    private String PeriodId;//1=3+3学制, 2=中职， 3=高职， 4=5+2学制, 5=6+3学制 6=小学, 7=初中, 8=高中, 9=幼儿园, 10=2+1学制, 11=9+3学制

    private String PeriodName;//时段名称

    private String JoinYear;//加入年份


    private String SchoolClassId;//班级Id


    private String SchoolClassName;//班级名称

    private String GradeSort;//1=一年级，2=二年级，3=三年级，4=四年级，5=五年级，6=六年级，7=初一年级，8=初二年级，9=初三年级，10=高一年级，11=高二年级，12=高三年级

    /**
     * StudentCount is text as well, so "40" must be parsed before any arithmetic, and a null value
     * fails parsing.
     */
    private String StudentCount;//班级学生数
    private String Graduation;//班级是否已毕业 0-未毕业 1-已毕业

    public String getGraduation() {
        return Graduation;
    }

    public void setGraduation(String graduation) {
        Graduation = graduation;
    }

    public int getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(int schoolId) {
        SchoolId = schoolId;
    }

    public String getClassNo() {
        return ClassNo;
    }

    public void setClassNo(String classNo) {
        ClassNo = classNo;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    public String getPeriodId() {
        return PeriodId;
    }

    public void setPeriodId(String periodId) {
        PeriodId = periodId;
    }

    public String getPeriodName() {
        return PeriodName;
    }

    public void setPeriodName(String periodName) {
        PeriodName = periodName;
    }

    public String getJoinYear() {
        return JoinYear;
    }

    public void setJoinYear(String joinYear) {
        JoinYear = joinYear;
    }

    public String getSchoolClassId() {
        return SchoolClassId;
    }

    public void setSchoolClassId(String schoolClassId) {
        SchoolClassId = schoolClassId;
    }

    public String getSchoolClassName() {
        return SchoolClassName;
    }

    public void setSchoolClassName(String schoolClassName) {
        SchoolClassName = schoolClassName;
    }

    public String getGradeSort() {
        return GradeSort;
    }

    public void setGradeSort(String gradeSort) {
        GradeSort = gradeSort;
    }

    public String getStudentCount() {
        return StudentCount;
    }

    public void setStudentCount(String studentCount) {
        StudentCount = studentCount;
    }

    /**
     * Defaults to false and changes only through setSelected. It is separate from the class data,
     * so nothing here limits how many items in a list are selected at once.
     */
    private boolean isSelected = false;
    public boolean isSelected() {
        return isSelected;
    }
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
