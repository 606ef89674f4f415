/*
 * Entry in a paged list: school and creator ids, creation and publish times as strings, and news
 * data held two ways, as the raw NewsListJson text and as a NewsList of SchoolNewBaseAdNewsList
 * objects, plus a NewsCount.
 */
package com.garlaria.knowtheschool_p.entity;

import java.util.List;

public class SchoolNewBaseAdItems {

	private int Id;
	private int SchoolId;
	private int CreateBy;
	private String CreateTime;
	private String NewsListJson;
	private int NewsCount;
	private String PublishTime;

	public String getPublishTime() {
		return PublishTime;
	}

	public void setPublishTime(String publishTime) {
		PublishTime = publishTime;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getNewsCount() {
		return NewsCount;
	}

	public void setNewsCount(int newsCount) {
		NewsCount = newsCount;
	}

	public String getNewsListJson() {
		return NewsListJson;
	}

	public void setNewsListJson(String newsListJson) {
		NewsListJson = newsListJson;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public int getCreateBy() {
		return CreateBy;
	}

	public void setCreateBy(int createBy) {
		CreateBy = createBy;
	}

	public int getSchoolId() {
		return SchoolId;
	}

	public void setSchoolId(int schoolId) {
		SchoolId = schoolId;
	}

	/**
	 * Declared after the accessors but an ordinary field; setting NewsListJson, NewsList or
	 * NewsCount never updates the other two, so callers must keep them consistent.
	 */
	private List<SchoolNewBaseAdNewsList> NewsList;

	public List<SchoolNewBaseAdNewsList> getNewsList() {
		return NewsList;
	}

	public void setNewsList(List<SchoolNewBaseAdNewsList> newsList) {
		NewsList = newsList;
	}

}
