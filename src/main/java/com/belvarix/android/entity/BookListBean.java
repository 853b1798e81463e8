/*
 * Has getters only and nothing in the class assigns a field, so each one returns null until it is
 * filled from outside.
 */
package com.belvarix.android.entity;

/**
 * A row of the book list. PublishDate is in seconds.
 */
public class BookListBean {

    private Long ID;
    private String Title;
    private String logo;
    /**
     * Seconds, so an API that takes milliseconds needs it multiplied by 1000 first, e.g. 1 becomes
     * 1000.
     */
    private Long PublishDate;
    private String AbstractCH;
    private String Author;

    public Long getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public String getLogo() {
        return logo;
    }

    public Long getPublishDate() {
        return PublishDate;
    }

    public String getAbstractCH() {
        return AbstractCH;
    }

    public String getAuthor() {
        return Author;
    }
}
