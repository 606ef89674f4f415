/*
 * Serializable record for one resource entry: an int Id plus type, host, URL, homework id and
 * creation time, all kept as strings with plain accessors.
 */
package com.garlaria.knowtheschool_p.entity;

public class ResourcesList2 implements java.io.Serializable{
	private int Id;
	private String Types;
	private String Host;
	private String Urls;
	/**
	 * HomeWorkId and CreateTime are stored as raw strings; nothing here parses or checks their
	 * format.
	 */
	private String HomeWorkId;
	private String CreateTime;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getTypes() {
		return Types;
	}
	public void setTypes(String types) {
		Types = types;
	}
	public String getHost() {
		return Host;
	}
	public void setHost(String host) {
		Host = host;
	}
	
	public String getUrls() {
		return Urls;
	}
	public void setUrls(String urls) {
		Urls = urls;
	}
	public String getHomeWorkId() {
		return HomeWorkId;
	}
	public void setHomeWorkId(String homeWorkId) {
		HomeWorkId = homeWorkId;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

}
