/*
 * Holds one list row: text fields for titles, author, abstract, times and type labels, plus a
 * group of boxed Long ids, codes and flags. Every accessor stores or returns its value unchanged,
 * with no defaults, so any field can be null. The getter and setter for LitType are split, with
 * the setter at the end of the class; both still work on the same field.
 */
package com.belvarix.android.entity;

public class CategoryListBean {
    /**
     * PublishDate and AddTime are held as String here, unlike the Long dates in other beans of
     * this package, so no date conversion happens on read or write.
     */
    private String SearchTitle;
    private String BookTitle;
    private String authorName;
    private String PublishDate;

    private String AbstractCH;
    private String AddTime;
    private String AddUser;
    private String ContentType;
    private String Keywords;
    private String LitType;
    /**
     * All eleven numeric fields are boxed Long; Status and TopFlag are compared by callers only
     * after a null check, or unboxing throws NullPointerException.
     */
    private Long BookID;
    private Long CatalogID;
    private Long ContentID;
    private Long ID;
    private Long LiteratureID;
    /**
     * Prop1 is stored and returned as given; nothing in this class gives it a meaning or range.
     */
    private Long Prop1;
    private Long SiteID;
    private Long Status;
    private Long SubLibInnerCode;
    private Long SubLibraryID;
    private Long TopFlag;

    public String getAbstractCH() {
        return AbstractCH;
    }

    public void setAbstractCH(String abstractCH) {
        AbstractCH = abstractCH;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getAddUser() {
        return AddUser;
    }

    public void setAddUser(String addUser) {
        AddUser = addUser;
    }

    public String getBookTitle() {
        return BookTitle;
    }

    public void setBookTitle(String bookTitle) {
        BookTitle = bookTitle;
    }

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String contentType) {
        ContentType = contentType;
    }

    public String getKeywords() {
        return Keywords;
    }

    public void setKeywords(String keywords) {
        Keywords = keywords;
    }

    /**
     * The matching setter sits at the end of the class; both accessors act on the same LitType
     * field.
     */
    public String getLitType() {
        return LitType;
    }

    public String getSearchTitle() {
        return SearchTitle;
    }

    public void setSearchTitle(String searchTitle) {
        SearchTitle = searchTitle;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public Long getBookID() {
        return BookID;
    }

    /**
     * The parameter's lowercase first letter is what separates it from the field, which is why no
     * this. is needed here.
     */
    public void setBookID(Long bookID) {
        BookID = bookID;
    }

    public Long getCatalogID() {
        return CatalogID;
    }

    public void setCatalogID(Long catalogID) {
        CatalogID = catalogID;
    }

    public Long getContentID() {
        return ContentID;
    }

    public void setContentID(Long contentID) {
        ContentID = contentID;
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public Long getLiteratureID() {
        return LiteratureID;
    }

    public void setLiteratureID(Long literatureID) {
        LiteratureID = literatureID;
    }

    public Long getProp1() {
        return Prop1;
    }

    public void setProp1(Long prop1) {
        Prop1 = prop1;
    }

    public Long getSiteID() {
        return SiteID;
    }

    public void setSiteID(Long siteID) {
        SiteID = siteID;
    }

    public Long getStatus() {
        return Status;
    }

    public void setStatus(Long status) {
        Status = status;
    }

    public Long getSubLibInnerCode() {
        return SubLibInnerCode;
    }

    public void setSubLibInnerCode(Long subLibInnerCode) {
        SubLibInnerCode = subLibInnerCode;
    }

    public Long getSubLibraryID() {
        return SubLibraryID;
    }

    public void setSubLibraryID(Long subLibraryID) {
        SubLibraryID = subLibraryID;
    }

    public Long getTopFlag() {
        return TopFlag;
    }

    public void setTopFlag(Long topFlag) {
        TopFlag = topFlag;
    }

    /**
     * Returns the text exactly as set; for example, a value set as a formatted date string comes
     * back unchanged and is never parsed.
     */
    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }
    /**
     * The parameter is named exactly like the field, so this. is required; dropping it would leave
     * LitType unchanged.
     */
    public void setLitType(String LitType) {
        this.LitType = LitType;
    }
}
