/*
 * Pairs a SchoolId with a SchoolDepartmentId, both ints that read 0 until set, through plain
 * getters and setters.
 */
package com.garlaria.knowtheschool_p.entity;

public class Teacher {
	private int SchoolId;
	private int SchoolDepartmentId;

	public int getSchoolId() {
		return SchoolId;
	}

	public void setSchoolId(int schoolId) {
		SchoolId = schoolId;
	}

	public int getSchoolDepartmentId() {
		return SchoolDepartmentId;
	}

	public void setSchoolDepartmentId(int schoolDepartmentId) {
		SchoolDepartmentId = schoolDepartmentId;
	}

}
