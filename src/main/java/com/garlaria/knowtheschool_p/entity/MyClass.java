/*
 * Describes one school class with ids, names, year numbers, a StudentCount and a Students list,
 * plus a local isSelected flag. Every method only reads or writes one field, so counts, order and
 * grouping are left to callers.
 */
package com.garlaria.knowtheschool_p.entity;

import java.util.List;

public class MyClass{

    /**
     * Starts false and changes only through setSelected; it is read by isSelected().
     */
    private boolean isSelected=false;
    /**
     * Ids are ints and read 0 when unset, so 0 doubles as missing.
     */
    private int SchoolId;
    private int ClassNo;
    /**
     * ClassName and SchoolClassName are stored separately; neither is built from the other or from
     * GradeName and ClassNo.
     */
    private String ClassName;
    private String GradeName;
    private int PeriodId;
    private String PeriodName;
    /**
     * JoinYear and Graduation are plain ints with no relation enforced, so nothing stops a
     * Graduation value smaller than JoinYear.
     */
    private int JoinYear;
    private int Graduation;
    private int SchoolClassId;
    private String SchoolClassName;
    /**
     * Only stored; sorting classes by GradeSort is up to the caller.
     */
    private int GradeSort;
    /**
     * Set independently of Students, so it may differ from Students.size(); Students is null until
     * setStudents runs.
     */
    private int StudentCount;
    private List<Student> Students;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public List<Student> getStudents() {
        return Students;
    }

    public void setStudents(List<Student> students) {
        Students = students;
    }

    public int getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(int SchoolId) {
        this.SchoolId = SchoolId;
    }

    public int getClassNo() {
        return ClassNo;
    }

    public void setClassNo(int ClassNo) {
        this.ClassNo = ClassNo;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String ClassName) {
        this.ClassName = ClassName;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String GradeName) {
        this.GradeName = GradeName;
    }

    public int getPeriodId() {
        return PeriodId;
    }

    public void setPeriodId(int PeriodId) {
        this.PeriodId = PeriodId;
    }

    public String getPeriodName() {
        return PeriodName;
    }

    public void setPeriodName(String PeriodName) {
        this.PeriodName = PeriodName;
    }

    public int getJoinYear() {
        return JoinYear;
    }

    public void setJoinYear(int JoinYear) {
        this.JoinYear = JoinYear;
    }

    public int getGraduation() {
        return Graduation;
    }

    public void setGraduation(int Graduation) {
        this.Graduation = Graduation;
    }

    public int getSchoolClassId() {
        return SchoolClassId;
    }

    public void setSchoolClassId(int SchoolClassId) {
        this.SchoolClassId = SchoolClassId;
    }

    public String getSchoolClassName() {
        return SchoolClassName;
    }

    public void setSchoolClassName(String SchoolClassName) {
        this.SchoolClassName = SchoolClassName;
    }

    public int getGradeSort() {
        return GradeSort;
    }

    public void setGradeSort(int GradeSort) {
        this.GradeSort = GradeSort;
    }

    public int getStudentCount() {
        return StudentCount;
    }

    public void setStudentCount(int StudentCount) {
        this.StudentCount = StudentCount;
    }
}
