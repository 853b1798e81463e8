/*
 * Holds one search hit with plain accessors and no checks; Type is kept as text, so routing on it
 * compares strings such as "1", not ints.
 */
package com.belvarix.android.entity;

/**
 * A search hit. Type "1" opens a literature item, "2" a book, "3" a news item and "4" a sub-library,
 * shown as the web page Url when IsH5 is set.
 */
public class UserSearchResultBean {

    private String ID;
    private String Title;
    private String PublishDate;
    private String Author;
    /**
     * KeyWords and AbstractCH are single strings as received; nothing here splits the keywords
     * apart.
     */
    private String KeyWords;
    private String AbstractCH;
    private String Type;
    /**
     * A primitive boolean, so it is false when never set, and the hit then opens according to
     * Type.
     */
    private boolean IsH5;
    private String Url;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String PublishDate) {
        this.PublishDate = PublishDate;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String Author) {
        this.Author = Author;
    }

    public String getKeyWrokds() {
        return KeyWords;
    }

    public void setKeyWords(String KeyWords) {
        this.KeyWords = KeyWords;
    }

    public String getAbstractCH() {
        return AbstractCH;
    }

    public void setAbstractCH(String AbstractCH) {
        this.AbstractCH = AbstractCH;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public boolean isIsH5() {
        return IsH5;
    }

    public void setIsH5(boolean IsH5) {
        this.IsH5 = IsH5;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
