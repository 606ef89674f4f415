/*
 * Holds the id, title and cover address of one article as plain fields with getters and setters;
 * the id is an int starting at 0 and the strings start null.
 */
package com.garlaria.knowtheschool_p.entity;

/**
 * One article of a school news publication.
 */
public class SchoolNewBaseAdNewsList {

    private int Id;
    private String Title;
    private String CoverUrl;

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

    public String getCoverUrl() {
        return CoverUrl;
    }

    public void setCoverUrl(String CoverUrl) {
        this.CoverUrl = CoverUrl;
    }
}
