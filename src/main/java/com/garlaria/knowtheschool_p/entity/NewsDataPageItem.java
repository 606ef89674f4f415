/*
 * Holds one article's id, title, cover address, publish time and two counters, behind plain
 * getters and setters with no checks.
 */
package com.garlaria.knowtheschool_p.entity;

/**
 * One news article of the list.
 */
public class NewsDataPageItem {

    private int Id;
    private String Title;
    private String CoverUrl;
    /**
     * Kept as text; no date parsing happens here.
     */
    private String PublishTime;
    /**
     * Both counters are plain ints starting at 0; nothing here bounds or increments them, so they
     * change only through their setters.
     */
    private int ReadCount;
    private int SupportCount;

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

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String PublishTime) {
        this.PublishTime = PublishTime;
    }

    public int getReadCount() {
        return ReadCount;
    }

    public void setReadCount(int ReadCount) {
        this.ReadCount = ReadCount;
    }

    public int getSupportCount() {
        return SupportCount;
    }

    public void setSupportCount(int SupportCount) {
        this.SupportCount = SupportCount;
    }
}
