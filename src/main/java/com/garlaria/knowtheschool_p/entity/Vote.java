/*
 * Holds a single Title string through a getter and setter.
 */
package com.garlaria.knowtheschool_p.entity;

public class Vote {

	private String Title;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

}
