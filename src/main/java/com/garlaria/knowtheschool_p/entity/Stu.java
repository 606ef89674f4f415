/*
 * Pairs a student's numeric id with a display name through plain accessors; an unset id reads 0
 * and an unset name reads null.
 */
package com.garlaria.knowtheschool_p.entity;

/**
 * One student kept back after school.
 */
public class Stu {

    private int Id;
    private String UserName;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }
}
