/*
 * Holds one report-list row with four Integer fields and five text fields, each stored and
 * returned unchanged with no checks.
 */
package com.belvarix.android.entity;

public class NewsReportListBean {
    /**
     * The ids are boxed Integer and start as null; comparing two of them with == compares
     * references, so equals is needed for value comparison.
     */
    private Integer ID;
    private Integer BookId;
    private Integer LiteratureId;
    /**
     * type is stored as given; no range of allowed values is enforced here.
     */
    private Integer type;
    private String SearchTitle;
    private String authorName;
    private String KeyWords;
    private String AbstractCH;
    /**
     * publishdate is plain text and is never parsed here into a date.
     */
    private String publishdate;

    public String getSearchTitle() {
        return SearchTitle;
    }

    public void setSearchTitle(String searchTitle) {
        SearchTitle = searchTitle;
    }

    public String getAbstractCH() {
        return AbstractCH;
    }

    public void setAbstractCH(String abstractCH) {
        AbstractCH = abstractCH;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }

    public String getKeyWords() {
        return KeyWords;
    }

    public void setKeyWords(String keyWords) {
        KeyWords = keyWords;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public Integer getID() {
        return ID;
    }

    /**
     * The parameter id differs from the field ID only in case, so the assignment works with or
     * without this.
     */
    public void setID(Integer id) {
        this.ID = id;
    }

    public Integer getBookId() {
        return BookId;
    }

    public void setBookId(Integer bookId) {
        this.BookId = bookId;
    }

    public Integer getLiteratureId() {
        return LiteratureId;
    }

    public void setLiteratureId(Integer literatureId) {
        this.LiteratureId = literatureId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
