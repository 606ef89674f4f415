/*
 * Describes one class for a day's status view: school, grade, period and class identifiers, a
 * student count and the list of students. It is not Serializable, unlike GetMyClass, and it keeps
 * its ids and counts as ints where GetMyClass keeps them as strings.
 */
package com.garlaria.knowtheschool_p.entity;

import java.util.List;

public class GetDayState {

	private int SchoolId;
	private int ClassNo;
	private String ClassName;
	private String GradeName;
	private int PeriodId;
	private String PeriodName;
	private int JoinYear;
	private String Graduation;
	private int SchoolClassId;
	private String SchoolClassName;
	private int GradeSort;
	/**
	 * StudentCount is a separate value, and setting Students does not update it. Unless the data
	 * provider keeps them aligned, the count can differ from the list's size.
	 */
	private int StudentCount;
	/**
	 * Stays null until setStudents is called. The getter returns this same list, so changes made
	 * through it show up in this object.
	 */
	private List<Stu> Students;
	public List<Stu> getStudents() {
		return Students;
	}
	public void setStudents(List<Stu> students) {
		Students = students;
	}
	public int getSchoolId() {
		return SchoolId;
	}
	public void setSchoolId(int schoolId) {
		SchoolId = schoolId;
	}
	public int getClassNo() {
		return ClassNo;
	}
	public void setClassNo(int classNo) {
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
	public int getPeriodId() {
		return PeriodId;
	}
	public void setPeriodId(int periodId) {
		PeriodId = periodId;
	}
	public String getPeriodName() {
		return PeriodName;
	}
	public void setPeriodName(String periodName) {
		PeriodName = periodName;
	}
	public int getJoinYear() {
		return JoinYear;
	}
	public void setJoinYear(int joinYear) {
		JoinYear = joinYear;
	}
	public String getGraduation() {
		return Graduation;
	}
	public void setGraduation(String graduation) {
		Graduation = graduation;
	}
	public int getSchoolClassId() {
		return SchoolClassId;
	}
	public void setSchoolClassId(int schoolClassId) {
		SchoolClassId = schoolClassId;
	}
	public String getSchoolClassName() {
		return SchoolClassName;
	}
	public void setSchoolClassName(String schoolClassName) {
		SchoolClassName = schoolClassName;
	}
	public int getGradeSort() {
		return GradeSort;
	}
	public void setGradeSort(int gradeSort) {
		GradeSort = gradeSort;
	}
	public int getStudentCount() {
		return StudentCount;
	}
	public void setStudentCount(int studentCount) {
		StudentCount = studentCount;
	}
	
}
