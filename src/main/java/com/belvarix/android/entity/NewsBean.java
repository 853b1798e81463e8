/*
 * Holds one feed or detail item; the same class serves both, so ContentText and Author stay null
 * on items that came from the list. Every field is text, ID and PublishDate included, and is
 * stored without checks.
 */
package com.belvarix.android.entity;

/**
 * An item of the home feed. Type is "报告", "资讯", a name ending in "社外报告", or another tag. The news
 * detail adds ContentText (HTML) and Author.
 */
public class NewsBean {

    private String ID;
    /**
     * Compared as text; the names ending in "社外报告" need an endsWith test rather than equality,
     * since only their ending is fixed.
     */
    private String Type;
    /**
     * Kept as the server's text with no parsing here, so any formatting is left to the caller.
     */
    private String PublishDate;
    private String Title;
    private String Summary;
    private String ContentText;
    private String Author;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String PublishDate) {
        this.PublishDate = PublishDate;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public String getContentText() {
        return ContentText;
    }

    public void setContentText(String ContentText) {
        this.ContentText = ContentText;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String Author) {
        this.Author = Author;
    }
}
