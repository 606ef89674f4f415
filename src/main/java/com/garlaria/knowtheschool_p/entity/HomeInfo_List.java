/*
 * Holds a child's head image and name and both parents' names and phone numbers, which are the
 * HomeInfo fields without SchoolClassName, through plain get/set pairs.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;

/**
 * All fields are Strings, so an instance can be written whole with Java serialization.
 */
public class HomeInfo_List implements Serializable{
	
	/**
	 * Fields stay null until their setters run, and setters accept null or empty text without
	 * checks.
	 */
	private String ChildHead;	//孩子头像

	private String ChildName;	//孩子姓名

	private String FatherName;//爸爸姓名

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
