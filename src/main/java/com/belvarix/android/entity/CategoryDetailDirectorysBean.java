/*
 * Holds one entry of a detail record's list, with a title string and three boxed Long ids, each
 * read and written unchanged.
 */
package com.belvarix.android.entity;

public class CategoryDetailDirectorysBean {

    private String SearchTitle;
    private Long ID;
    private Long LiteratureId;

    private Long SiteID;

    public String getSearchTitle() {
        return SearchTitle;
    }

    public void setSearchTitle(String searchTitle) {
        SearchTitle = searchTitle;
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public Long getLiteratureId() {
        return LiteratureId;
    }

    /**
     * The parameter shares the field's name, so this. is needed for the value to be stored.
     */
    public void setLiteratureId(Long LiteratureId) {
        this.LiteratureId = LiteratureId;
    }

    public Long getSiteID() {
        return SiteID;
    }

    public void setSiteID(Long SiteID) {
        this.SiteID = SiteID;
    }
}
