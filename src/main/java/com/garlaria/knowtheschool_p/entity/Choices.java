/*
 * Models one answer choice of a survey question: its text, sort position, vote count and attached
 * answers, plus a local isCheck flag for selection state. None of the fields is transient, so all
 * of them are serialized, isCheck included.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;
import java.util.List;

public class Choices implements Serializable{

    private int SurveyQuestionItemChoiceId;

    private String ItemContent;

    private int Sort;

    private int HasWords;

    //投票数量
    private int ChoiceCount;

    private List<Answers> Answers;

    /**
     * Starts false for each new object, and nothing here derives it from the other fields.
     * Selection state therefore lives only in the object that was toggled, and a serialized copy
     * carries it along.
     */
    private boolean isCheck = false;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getSurveyQuestionItemChoiceId() {
        return SurveyQuestionItemChoiceId;
    }

    public void setSurveyQuestionItemChoiceId(int surveyQuestionItemChoiceId) {
        SurveyQuestionItemChoiceId = surveyQuestionItemChoiceId;
    }

    public String getItemContent() {
        return ItemContent;
    }

    public void setItemContent(String itemContent) {
        ItemContent = itemContent;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public int getHasWords() {
        return HasWords;
    }

    public void setHasWords(int hasWords) {
        HasWords = hasWords;
    }

    public int getChoiceCount() {
        return ChoiceCount;
    }

    public void setChoiceCount(int choiceCount) {
        ChoiceCount = choiceCount;
    }

    /**
     * Inside the class body the bare name Answers refers to the field, so these signatures spell
     * out the full package name for the element type.
     */
    public List<com.garlaria.knowtheschool_p.entity.Answers> getAnswers() {
        return Answers;
    }

    public void setAnswers(List<com.garlaria.knowtheschool_p.entity.Answers> answers) {
        Answers = answers;
    }
}
