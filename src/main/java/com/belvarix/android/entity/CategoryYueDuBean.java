/*
 * Holds one reading entry with text fields for titles, abstract, keywords, author, body text and
 * display type, plus four primitive long ids and times. Because the numeric fields are primitive,
 * an unset value reads as 0 rather than null, so a caller cannot tell a missing id from a real
 * zero.
 */
package com.belvarix.android.entity;

public class CategoryYueDuBean {
    /**
     * The ten text fields start as null and are returned as stored; ContentText may hold a large
     * body of text, and nothing here limits or trims it.
     */
    private String Title;
    private String SearchTitle;
    private String BookTitle;
    private String AbstractCH;
    private String AddTime;
    private String DirectoryInnerCode;
    private String Keywords;
    private String author;
    private String ContentText;
    private String ShowType;

    /**
     * Primitive long fields default to 0, so a freshly created bean reports ID, SiteID,
     * LiteratureID and PublishDate as 0 until set.
     */
    private long PublishDate;//发表时间
    private long SiteID;//图书馆id
    private long ID;//id
    private long LiteratureID;//文章id


    public long getID() {
        return ID;
    }

    /**
     * The parameter shares the field's name, so this. is what makes the value land in the field.
     */
    public void setID(long ID) {
        this.ID = ID;
    }

    public long getLiteratureID() {
        return LiteratureID;
    }

    public void setLiteratureID(long literatureID) {
        LiteratureID = literatureID;
    }

    public long getPublishDate() {
        return PublishDate;
    }

    /**
     * A 0 passed here is stored like any other value; no range check exists.
     */
    public void setPublishDate(long publishDate) {
        PublishDate = publishDate;
    }

    public long getSiteID() {
        return SiteID;
    }

    public void setSiteID(long siteID) {
        SiteID = siteID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSearchTitle() {
        return SearchTitle;
    }

    public void setSearchTitle(String searchTitle) {
        SearchTitle = searchTitle;
    }

    public String getBookTitle() {
        return BookTitle;
    }

    public void setBookTitle(String bookTitle) {
        BookTitle = bookTitle;
    }

    public String getAbstractCH() {
        return AbstractCH;
    }

    public void setAbstractCH(String abstractCH) {
        AbstractCH = abstractCH;
    }

    public String getShowType() {
        return ShowType;
    }

    public void setShowType(String showType) {
        ShowType = showType;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getDirectoryInnerCode() {
        return DirectoryInnerCode;
    }

    public void setDirectoryInnerCode(String directoryInnerCode) {
        DirectoryInnerCode = directoryInnerCode;
    }

    public String getKeywords() {
        return Keywords;
    }

    public void setKeywords(String keywords) {
        Keywords = keywords;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContentText() {
        return ContentText;
    }

    public void setContentText(String contentText) {
        ContentText = contentText;
    }


}
