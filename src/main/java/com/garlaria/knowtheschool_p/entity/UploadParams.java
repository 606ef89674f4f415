/*
 * Holds four strings for an upload, uploadUrl, sd, uid and fileUrl, with plain getters and
 * setters; the fields are declared after the methods, which Java allows.
 */
package com.garlaria.knowtheschool_p.entity;

public class UploadParams {
	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public String getSd() {
		return sd;
	}

	public void setSd(String sd) {
		this.sd = sd;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	private String uploadUrl;
	private String sd;
	private String uid;
	private String fileUrl;
}
