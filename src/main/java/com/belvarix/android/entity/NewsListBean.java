/*
 * Read-only list row: only getters exist and nothing in the class assigns a field, so each returns
 * null until set from outside. ID and PublishDate stay text.
 */
package com.belvarix.android.entity;

/**
 * A row of the news lists. Logo is the image URL shown by the visualisation list.
 */
public class NewsListBean {

    private String ID;
    private String Title;
    private String Summary;
    private String PublishDate;
    private String Logo;

    public String getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public String getSummary() {
        return Summary;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public String getLogo() {
        return Logo;
    }
}
