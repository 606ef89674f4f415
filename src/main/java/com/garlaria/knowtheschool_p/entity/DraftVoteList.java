/*
 * Holds one record with an Id, Title, Contents, two times as text and an AllUserCount, plus an
 * Expand flag; it implements Serializable so whole objects can go through Java serialization.
 */
package com.garlaria.knowtheschool_p.entity;

import java.io.Serializable;

/**
 * One draft vote; Expand is the client's row state.
 */
public class DraftVoteList implements Serializable {

    /**
     * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
     * removing a field changes it, and copies serialized before such a change no longer read back.
     */
    private int Id;
    private String Title;
    private String Contents;
    private String CreateTime;
    private String EndTime;
    private int AllUserCount;
    /**
     * Expand is a plain boolean that starts false and changes only through setExpand.
     */
    private boolean Expand;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String Contents) {
        this.Contents = Contents;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public int getAllUserCount() {
        return AllUserCount;
    }

    public void setAllUserCount(int AllUserCount) {
        this.AllUserCount = AllUserCount;
    }

    public boolean isExpand() {
        return Expand;
    }

    public void setExpand(boolean Expand) {
        this.Expand = Expand;
    }
}
