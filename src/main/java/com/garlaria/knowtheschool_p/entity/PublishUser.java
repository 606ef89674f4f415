/*
 * Holds one recipient's name, avatar address and answer flag through plain accessors, and
 * implements Serializable.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;

/**
 * One user a vote was published to.
 */
public class PublishUser implements Serializable {

    private String Name;
    private String Head;
    /**
     * An int flag, not a boolean; its allowed values are not checked here.
     */
    private int IsAnswer;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getHead() {
        return Head;
    }

    public void setHead(String Head) {
        this.Head = Head;
    }

    public int getIsAnswer() {
        return IsAnswer;
    }

    public void setIsAnswer(int IsAnswer) {
        this.IsAnswer = IsAnswer;
    }
}
