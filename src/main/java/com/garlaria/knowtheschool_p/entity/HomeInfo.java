/*
 * Holds a child's profile: head image, name and class name, plus the father's and mother's names
 * and phone numbers, all as Strings with plain get/set pairs and no checks.
 */
package com.garlaria.knowtheschool_p.entity;

/**
 * Same fields as HomeInfo_List plus SchoolClassName; unlike that class it does not implement
 * Serializable.
 */
public class HomeInfo {
	
	private String ChildHead;	//孩子头像
	
	private String ChildName;	//孩子姓名
	
	private String SchoolClassName;//班级
	
	private String FatherName;//爸爸姓名
	
	/**
	 * Phone numbers are Strings, so leading zeros and symbols are kept as given; no format is
	 * checked.
	 */
	private String FatherMobile;//爸爸电话
	
	private String MotherName;//妈妈姓名

	private String MotherMobile;//妈妈电话

	public String getChildHead() {
		return ChildHead;
	}

	public void setChildHead(String childHead) {
		ChildHead = childHead;
	}

	public String getChildName() {
		return ChildName;
	}

	public void setChildName(String childName) {
		ChildName = childName;
	}

	public String getSchoolClassName() {
		return SchoolClassName;
	}

	public void setSchoolClassName(String schoolClassName) {
		SchoolClassName = schoolClassName;
	}

	public String getFatherName() {
		return FatherName;
	}

	public void setFatherName(String fatherName) {
		FatherName = fatherName;
	}

	public String getFatherMobile() {
		return FatherMobile;
	}

	public void setFatherMobile(String fatherMobile) {
		FatherMobile = fatherMobile;
	}

	public String getMotherName() {
		return MotherName;
	}

	public void setMotherName(String motherName) {
		MotherName = motherName;
	}

	public String getMotherMobile() {
		return MotherMobile;
	}

	public void setMotherMobile(String motherMobile) {
		MotherMobile = motherMobile;
	}
	
	

}
