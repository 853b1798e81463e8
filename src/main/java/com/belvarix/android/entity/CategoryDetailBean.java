/*
 * Carries the detail record of one item: its titles, abstract, keywords and author text, a group
 * of numeric ids and counters, and two nested lists of CategoryDetailDirectorysBean and
 * CategoryDetailAuthorBean entries. Every field is reached only through a matching getter and
 * setter that copy the reference as is. No value is checked, defaulted or converted, so callers
 * must handle null in any field, including both lists.
 */
package com.belvarix.android.entity;

import java.util.List;

public class CategoryDetailBean {
    /**
     * These text fields are stored exactly as given; nothing trims them or replaces null with an
     * empty string.
     */
    private String BookTitle;//图书名
    private String SearchTitle;//文章标题
    private String AbstractCH;//文章摘要
    private String Keywords;//关键字
    private String authorname;//责任者
    /**
     * PdfNum and LitPrice are kept as String even though the id and counter fields below are Long,
     * so any arithmetic on them needs parsing first.
     */
    private String PdfNum;
    private String Name;//名称
    private String LitPrice;//状态

    /**
     * All nine numeric fields are boxed Long and stay null until set; reading HitCount or
     * DownCount into a long without a null check throws NullPointerException.
     */
    private Long LiteratureID;
    private Long PublishDate;
    private Long ID;//id
    private Long BookID;
    private Long PdfID;//id
    private Long Words;
    private Long series;
    private Long HitCount;
    private Long DownCount;


    /**
     * Both lists are stored and returned by reference, so adding to the list from getReportList or
     * getAnthorInfo changes this bean's contents.
     */
    private List<CategoryDetailDirectorysBean> reportList;
    private List<CategoryDetailAuthorBean> anthorInfo;
    /**
     * SourceSize is text, not a number, so sorting or summing sizes requires parsing it first.
     */
    private String SourceSize;//文章大小

    public String getBookTitle() {
        return BookTitle;
    }

    public void setBookTitle(String bookTitle) {
        BookTitle = bookTitle;
    }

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

    public String getKeywords() {
        return Keywords;
    }

    public void setKeywords(String keywords) {
        Keywords = keywords;
    }

    public String getAuthorname() {
        return authorname;
    }

    public void setAuthorname(String authorname) {
        this.authorname = authorname;
    }

    public String getPdfNum() {
        return PdfNum;
    }

    /**
     * Here this. is written although the parameter's lowercase name already differs from the
     * field; either form assigns the field.
     */
    public void setPdfNum(String pdfNum) {
        this.PdfNum = pdfNum;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLitPrice() {
        return LitPrice;
    }

    public void setLitPrice(String litPrice) {
        this.LitPrice = litPrice;
    }

    public Long getLiteratureID() {
        return LiteratureID;
    }

    /**
     * The parameter shares the field's exact name, so this. is what makes the assignment reach the
     * field.
     */
    public void setLiteratureID(Long LiteratureID) {
        this.LiteratureID = LiteratureID;
    }

    public Long getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(Long PublishDate) {
        this.PublishDate = PublishDate;
    }

    public Long getID() {
        return ID;
    }

    /**
     * Same-name parameter; removing this. would turn the line into a self-assignment.
     */
    public void setID(Long ID) {
        this.ID = ID;
    }

    public Long getBookID() {
        return BookID;
    }

    public void setBookID(Long BookID) {
        this.BookID = BookID;
    }

    public Long getPdfID() {
        return PdfID;
    }

    public void setPdfID(Long pdfID) {
        PdfID = pdfID;
    }

    public Long getWords() {
        return Words;
    }

    public void setWords(Long Words) {
        this.Words = Words;
    }

    public Long getSeries() {
        return series;
    }

    public void setSeries(Long series) {
        this.series = series;
    }

    public Long getHitCount() {
        return HitCount;
    }

    public void setHitCount(Long HitCount) {
        this.HitCount = HitCount;
    }

    public Long getDownCount() {
        return DownCount;
    }

    public void setDownCount(Long DownCount) {
        this.DownCount = DownCount;
    }


    public List<CategoryDetailDirectorysBean> getReportList() {
        return reportList;
    }

    /**
     * A null argument is accepted and stored, so getReportList can later return null.
     */
    public void setReportList(List<CategoryDetailDirectorysBean> reportList) {
        this.reportList = reportList;
    }

    public List<CategoryDetailAuthorBean> getAnthorInfo() {
        return anthorInfo;
    }

    public void setAnthorInfo(List<CategoryDetailAuthorBean> anthorInfo) {
        this.anthorInfo = anthorInfo;
    }

    public String getSourceSize() {
        return SourceSize;
    }

    public void setSourceSize(String sourceSize) {
        SourceSize = sourceSize;
    }
}
