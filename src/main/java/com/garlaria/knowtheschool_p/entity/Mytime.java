/*
 * Groups one calendar day, held as a string, with the list of entries for that day; both stay null
 * until their setters run.
 */
package com.garlaria.knowtheschool_p.entity;

import java.util.List;

/**
 * One day of the attendance calendar.
 */
public class Mytime {

    private String Day;
    private List<MytimeInfoList> InfoList;

    public String getDay() {
        return Day;
    }

    public void setDay(String Day) {
        this.Day = Day;
    }

    public List<MytimeInfoList> getInfoList() {
        return InfoList;
    }

    public void setInfoList(List<MytimeInfoList> InfoList) {
        this.InfoList = InfoList;
    }
}
