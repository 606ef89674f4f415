/*
 * Holds one activity for display: its text, image location, time window, sign-up counts and limit,
 * creator, several int status codes and the list of participating users. The status flags are
 * plain ints whose meanings are given only by the field comments. No method checks them against
 * those ranges. It is not Serializable.
 */
package com.garlaria.knowtheschool_p.entity;

import java.util.List;

public class GetModel {

	/**
	 * Id, the counts, CreateBy and every status code default to 0 until set. Since 0 is also a
	 * meaningful code, an unset object reads as unpublished, not signed up, not signed in, not
	 * ended, and as deleted by the IsDel comment.
	 */
	private int Id;
	
	//标题
	private String Title;
	
	//内容
	private String Contents;
	
	//图片访问路径
	private String ImageHost;
	
	//图片路径
	private String ImageUrl;
	
	//活动地点
	private String Place;
	
	//活动开始时间
	private String BeginTime;
	
	//活动结束时间
	private String EndTime;
	
	//已报名人数
	private int UserCount;
	
	//已参与活动人数
	private int JoinCount;
	
	//活动人数上限
	private int UserLimit;
	
	//创建人（老师）ID
	private int CreateBy;
	
	//创建人(老师)名称
	private String CreateByName;
	
	//创建活动时间
	private String CreateTime;
	
	//参与活动时间
	private String JoinBeginTime;
	
	//结束参与活动时间
	private String JoinEndTime;
	
	//活动是否可发布：0未发布 1 发布
	private int IsPublish;
	
	//0已删除，默认
	private int IsDel;
	
	//是否是自己的活动（1为自己的 0为别人的）
	private int IsMy;
	
	//活动状态 0：未报名，1：已报名
	private int States;
	
	//签到状态 0：未签到 1：已签到 2：未签退 3：已签退
	private int SignStates;
	
	//是否结束 0：未结束 1：已结束
	private int IsEnd;
	
	
	/**
	 * Stays null until setUsers is called. The getter hands back this same list, not a copy.
	 */
	private List<ModelUsers> Users;


	public int getIsEnd() {
		return IsEnd;
	}

	public void setIsEnd(int isEnd) {
		IsEnd = isEnd;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContents() {
		return Contents;
	}

	public void setContents(String contents) {
		Contents = contents;
	}

	public String getImageHost() {
		return ImageHost;
	}

	public void setImageHost(String imageHost) {
		ImageHost = imageHost;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getPlace() {
		return Place;
	}

	public void setPlace(String place) {
		Place = place;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	/**
	 * UserCount and UserLimit are independent, and nothing here stops UserCount from exceeding
	 * UserLimit. A capacity check, such as 30 signed up against a limit of 30, must be done by the
	 * caller.
	 */
	public int getUserCount() {
		return UserCount;
	}

	public void setUserCount(int userCount) {
		UserCount = userCount;
	}

	public int getJoinCount() {
		return JoinCount;
	}

	public void setJoinCount(int joinCount) {
		JoinCount = joinCount;
	}

	public int getUserLimit() {
		return UserLimit;
	}

	public void setUserLimit(int userLimit) {
		UserLimit = userLimit;
	}

	public int getCreateBy() {
		return CreateBy;
	}

	public void setCreateBy(int createBy) {
		CreateBy = createBy;
	}

	public String getCreateByName() {
		return CreateByName;
	}

	public void setCreateByName(String createByName) {
		CreateByName = createByName;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getJoinBeginTime() {
		return JoinBeginTime;
	}

	public void setJoinBeginTime(String joinBeginTime) {
		JoinBeginTime = joinBeginTime;
	}

	public String getJoinEndTime() {
		return JoinEndTime;
	}

	public void setJoinEndTime(String joinEndTime) {
		JoinEndTime = joinEndTime;
	}

	public int getIsPublish() {
		return IsPublish;
	}

	public void setIsPublish(int isPublish) {
		IsPublish = isPublish;
	}

	public int getIsDel() {
		return IsDel;
	}

	public void setIsDel(int isDel) {
		IsDel = isDel;
	}

	public int getIsMy() {
		return IsMy;
	}

	public void setIsMy(int isMy) {
		IsMy = isMy;
	}

	public int getStates() {
		return States;
	}

	public void setStates(int states) {
		States = states;
	}

	/**
	 * Accepts any int, so values outside 0 to 3 are stored exactly as given.
	 */
	public int getSignStates() {
		return SignStates;
	}

	public void setSignStates(int signStates) {
		SignStates = signStates;
	}

	public List<ModelUsers> getUsers() {
		return Users;
	}

	public void setUsers(List<ModelUsers> users) {
		Users = users;
	}

}
