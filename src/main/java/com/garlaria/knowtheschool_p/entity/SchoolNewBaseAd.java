/*
 * Outer wrapper pairing a Url string with one SchoolNewBaseAdData page; it only stores and returns
 * the two values.
 */
package com.garlaria.knowtheschool_p.entity;

public class SchoolNewBaseAd {

	private String Url;
	private SchoolNewBaseAdData Data;

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public SchoolNewBaseAdData getData() {
		return Data;
	}

	public void setData(SchoolNewBaseAdData data) {
		Data = data;
	}

}
