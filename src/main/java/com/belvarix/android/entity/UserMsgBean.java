/*
 * Read-only message record: only getters exist and nothing here assigns the fields, so each is
 * null until filled from outside.
 */
package com.belvarix.android.entity;

/**
 * A system message.
 */
public class UserMsgBean {

    private String ID;
    private String Title;
    private String Content;
    private String AddTime;

    public String getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public String getAddTime() {
        return AddTime;
    }
}
