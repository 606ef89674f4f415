/*
 * Description of one school class and its pupils: school, class number and names, grade name and
 * sort value, period id and name, join year, a Graduation int, the school-class id and name, a
 * student count and the Students list. It holds values only, and getStudents returns the stored
 * list itself, so changes made to that list show through this object.
 */
package com.garlaria.knowtheschool_p.entity;

import java.util.List;

public class StudentsInfo {
	private int SchoolId;
	private int ClassNo;
	private String ClassName;
	private String GradeName;
	private int PeriodId;
	private String PeriodName;
	private int JoinYear;
	private int Graduation;
	private int SchoolClassId;
	private String SchoolClassName;
	private int GradeSort;
	/**
	 * StudentCount is stored independently of Students; nothing here makes it equal
	 * Students.size(), so a count of 40 can sit beside a list of any length or a null list.
	 */
	private int StudentCount;
	/**
	 * Stays null until setStudents is called; getStudents then returns that same list.
	 */
	private List<Students> Students;

	public List<Students> getStudents() {
		return Students;
	}

	public void setStudents(List<Students> students) {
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

	public int getGraduation() {
		return Graduation;
	}

	public void setGraduation(int graduation) {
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
