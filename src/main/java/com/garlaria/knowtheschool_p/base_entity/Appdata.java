/*
 * Pairs a list of Quetions with a single Survey; each getter and setter keeps the reference passed
 * in rather than a copy.
 */
package com.garlaria.knowtheschool_p.base_entity;

import com.garlaria.knowtheschool_p.entity.Quetions;
import com.garlaria.knowtheschool_p.entity.Survey;

import java.util.List;

public class Appdata {
    private List<Quetions> Quetions;
    private Survey survey;

    public List<Quetions> getQuetions() {
        return Quetions;
    }

    public void setQuetions(List<Quetions> quetions) {
        Quetions = quetions;
    }

    public Survey getSurvey() {
        return survey;
    }

    public void setSurvey(Survey survey) {
        this.survey = survey;
    }
}
