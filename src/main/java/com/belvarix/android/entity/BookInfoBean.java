/*
 * Carries one book's descriptive fields together with two nested lists, one of
 * BookInfoDirectorysBean and one of BookInfoAuthorBean entries. The getters hand back the stored
 * references, so a list obtained from getDirectorys or getAuthors is the same object the bean
 * holds, and changes made to it show through the bean.
 */
package com.belvarix.android.entity;

import java.util.List;

public class BookInfoBean {
    private String Title;
    private String Etitle;
    private String ISBN;
    private String keywords;
    /**
     * ID and PublishDate are boxed Long values, so they are null while unset, and unboxing one
     * into a long before a null check throws NullPointerException.
     */
    private Long ID;
    private Long PublishDate;
    private String logo;
    private String SeriesName;
    private String AbstractCH;
    /**
     * Either list stays null if its setter is never called, because nothing here substitutes an
     * empty list.
     */
    private List<BookInfoDirectorysBean> directorys;
    private List<BookInfoAuthorBean> authors;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getEtitle() {
        return Etitle;
    }

    public void setEtitle(String etitle) {
        Etitle = etitle;
    }

    public String getISBN() {
        return ISBN;
    }

    public void setISBN(String ISBN) {
        this.ISBN = ISBN;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getSeriesName() {
        return SeriesName;
    }

    /**
     * The parameter has the same name as the field, so this. is required; without it the parameter
     * would be assigned to itself and the field would stay unchanged.
     */
    public void setSeriesName(String SeriesName) {
        this.SeriesName = SeriesName;
    }

    public String getAbstractCH() {
        return AbstractCH;
    }

    public void setAbstractCH(String AbstractCH) {
        this.AbstractCH = AbstractCH;
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public Long getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(Long PublishDate) {
        this.PublishDate = PublishDate;
    }

    public List<BookInfoDirectorysBean> getDirectorys() {
        return directorys;
    }

    public void setDirectorys(List<BookInfoDirectorysBean> directorys) {
        this.directorys = directorys;
    }

    public List<BookInfoAuthorBean> getAuthors() {
        return authors;
    }

    public void setAuthors(List<BookInfoAuthorBean> authors) {
        this.authors = authors;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
