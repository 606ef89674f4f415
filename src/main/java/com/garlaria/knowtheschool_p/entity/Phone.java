/*
 * Holds a Serializable record: an int Id, a string UserId, an int CallUserId with its name, head
 * and Mobile strings, DayTime, DayTimeEx and Notice strings, and an isShowBei flag that starts
 * true. No value is checked or derived.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;

public class Phone implements Serializable{



    private int Id;
    /**
     * UserId is a String while CallUserId is an int, so comparing the two needs a conversion
     * first.
     */
    private String UserId;
    private int CallUserId;
    private String CallUserName;
    private String CallUserHead;
    private String DayTime;
    private String DayTimeEx;
    private String Notice;

    public String getDayTimeEx() {
        return DayTimeEx;
    }

    public void setDayTimeEx(String dayTimeEx) {
        DayTimeEx = dayTimeEx;
    }

    public String getCallUserHead() {
        return CallUserHead;
    }

    public void setCallUserHead(String callUserHead) {
        CallUserHead = callUserHead;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    /**
     * Mobile is declared below its accessors; where it is declared does not change behaviour.
     */
    private String Mobile;
    /**
     * Starts true, so a new object reports isShowBei() as true until setShowBei(false) is called.
     */
    private boolean isShowBei=true;

    public boolean isShowBei() {
        return isShowBei;
    }

    public void setShowBei(boolean showBei) {
        isShowBei = showBei;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getCallUserId() {
        return CallUserId;
    }

    public void setCallUserId(int callUserId) {
        CallUserId = callUserId;
    }

    public String getDayTime() {
        return DayTime;
    }

    public void setDayTime(String dayTime) {
        DayTime = dayTime;
    }

    public String getNotice() {
        return Notice;
    }

    public void setNotice(String notice) {
        Notice = notice;
    }

    public String getCallUserName() {
        return CallUserName;
    }

    public void setCallUserName(String callUserName) {
        CallUserName = callUserName;
    }
}
