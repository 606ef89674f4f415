/*
 * Serializable value holder for one survey question: ids, topic text, type and sort numbers, a
 * word cap, a one-or-more flag, an answers string and a list of Choices, all reached through plain
 * getters and setters with no validation. The isExpand flag is the only field not paired with
 * question data; it starts false and is changed through setExpand.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;
import java.util.List;

public class Quetions implements Serializable{

	private int SurveyQuestionId;
	private String Topic;
	private int Type;
	private int Sort;
	private int SurveyQuestionItemId;
	private int MaxWords;
	private int OneOrMore;
	private String Answers;
	private List<Choices> Choices;
	/**
	 * Starts false, so every new question is collapsed until setExpand(true) is called; the getter
	 * keeps the field's name, isExpand().
	 */
	private boolean isExpand=false;
	
	public boolean isExpand() {
		return isExpand;
	}
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
	
	public int getSurveyQuestionId() {
		return SurveyQuestionId;
	}
	public void setSurveyQuestionId(int surveyQuestionId) {
		SurveyQuestionId = surveyQuestionId;
	}
	public String getTopic() {
		return Topic;
	}
	public void setTopic(String topic) {
		Topic = topic;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public int getSort() {
		return Sort;
	}
	public void setSort(int sort) {
		Sort = sort;
	}
	public int getSurveyQuestionItemId() {
		return SurveyQuestionItemId;
	}
	public void setSurveyQuestionItemId(int surveyQuestionItemId) {
		SurveyQuestionItemId = surveyQuestionItemId;
	}
	public int getMaxWords() {
		return MaxWords;
	}
	public void setMaxWords(int maxWords) {
		MaxWords = maxWords;
	}
	public int getOneOrMore() {
		return OneOrMore;
	}
	public void setOneOrMore(int oneOrMore) {
		OneOrMore = oneOrMore;
	}
	public String getAnswers() {
		return Answers;
	}
	public void setAnswers(String answers) {
		Answers = answers;
	}
	public List<Choices> getChoices() {
		return Choices;
	}
	public void setChoices(List<Choices> choices) {
		Choices = choices;
	}

}
