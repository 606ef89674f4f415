/*
 * Groups a school class, given by a String id and its name, with the HomeWorks list of
 * ParentGetListList entries for that class.
 */
package com.garlaria.knowtheschool_p.entity;

import java.util.List;

public class TeacherGetList {
	/**
	 * SchoolClassId is a String here, unlike the int SchoolClassId in StudentsInfo.
	 */
	private String SchoolClassId;
	private String SchoolClassName;
	private List<ParentGetListList> HomeWorks;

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

	public List<ParentGetListList> getHomeWorks() {
		return HomeWorks;
	}

	public void setHomeWorks(List<ParentGetListList> homeWorks) {
		HomeWorks = homeWorks;
	}

}
