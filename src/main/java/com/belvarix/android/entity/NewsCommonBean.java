/*
 * Holds one comment-like record with Integer ids and counters and text for title, time, user and
 * content, each with a plain getter and setter.
 */
package com.belvarix.android.entity;

public class NewsCommonBean {
    /**
     * All four numeric fields are boxed Integer, so supporterCount and AntiCount are null, not 0,
     * until set; adding to them without a null check throws NullPointerException.
     */
    private Integer ID;
    private Integer RelaID;
    private Integer supporterCount;
    private Integer AntiCount;
    private String Title;
    private String AddTime;
    private String AddUser;
    private String Content;

    public Integer getID() {
        return ID;
    }

    /**
     * The parameter shares the field's name, so this. is required for the assignment to reach the
     * field.
     */
    public void setID(Integer ID) {
        this.ID = ID;
    }

    public Integer getRelaID() {
        return RelaID;
    }

    public void setRelaID(Integer relaID) {
        RelaID = relaID;
    }

    public Integer getSupporterCount() {
        return supporterCount;
    }

    public void setSupporterCount(Integer supporterCount) {
        this.supporterCount = supporterCount;
    }

    public Integer getAntiCount() {
        return AntiCount;
    }

    public void setAntiCount(Integer antiCount) {
        AntiCount = antiCount;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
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

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
