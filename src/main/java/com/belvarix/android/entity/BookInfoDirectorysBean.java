/*
 * Plain holder for one contents entry with no checks; a caller tells headings from openable
 * entries by comparing Type with "part" itself.
 */
package com.belvarix.android.entity;

/**
 * A table-of-contents entry of a book. Type "part" marks a heading; other entries open LiteratureId.
 */
public class BookInfoDirectorysBean {

    /**
     * ID and LiteratureId are Long objects, so a missing value stays null and unboxing it to long
     * throws.
     */
    private Long ID;
    private String SearchTitle;
    private String Type;
    private Long LiteratureId;

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getSearchTitle() {
        return SearchTitle;
    }

    public void setSearchTitle(String SearchTitle) {
        this.SearchTitle = SearchTitle;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public Long getLiteratureId() {
        return LiteratureId;
    }

    public void setLiteratureId(Long LiteratureId) {
        this.LiteratureId = LiteratureId;
    }
}
