/*
 * Holds one download-list row with boxed Long ids, an AddTime and a DownCount held as Long, and
 * text for the title and abstract.
 */
package com.belvarix.android.entity;

public class NewsDownloadListBean {
    /**
     * Each Long field stays null until set, so callers must null-check DownCount and AddTime
     * before unboxing.
     */
    private Long Id;
    private Long LiteratureId;
    private Long SiteID;
    private Long AddTime;
    private String SearchTitle;
    private Long DownCount;
    private String AbstractCH;

    public String getAbstractCH() {
        return AbstractCH;
    }

    public void setAbstractCH(String abstractCH) {
        AbstractCH = abstractCH;
    }

    public String getSearchTitle() {
        return SearchTitle;
    }

    public void setSearchTitle(String searchTitle) {
        SearchTitle = searchTitle;
    }

    public Long getAddTime() {
        return AddTime;
    }

    public void setAddTime(Long addTime) {
        AddTime = addTime;
    }

    public Long getDownCount() {
        return DownCount;
    }

    public void setDownCount(Long downCount) {
        DownCount = downCount;
    }

    public Long getId() {
        return Id;
    }

    /**
     * The field is Id and the parameter is id; this. is written, but the differing case alone
     * would also route the value to the field.
     */
    public void setId(Long id) {
        this.Id = id;
    }

    public Long getLiteratureId() {
        return LiteratureId;
    }

    public void setLiteratureId(Long literatureId) {
        this.LiteratureId = literatureId;
    }


    public Long getSiteID() {
        return SiteID;
    }

    public void setSiteID(Long siteID) {
        this.SiteID = siteID;
    }
}
