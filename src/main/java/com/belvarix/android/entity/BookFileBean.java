/*
 * Plain data holder for one file row: each getter returns its field as last set, with no checks or
 * conversion, so a field never set stays null and hasTool stays false.
 */
package com.belvarix.android.entity;

/**
 * A file in a book-shelf folder. Type is "literature" or "manuscript" and may be null; hasTool is a
 * list-row flag of the screen and never comes from the server.
 */
public class BookFileBean {

    /**
     * The id is kept as text, unlike the Integer id of BookFolderBean, so comparing a file id with
     * a folder id needs a conversion first.
     */
    private String ID;
    private String Name;
    private String AddTime;
    private String Type;
    private boolean hasTool;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public boolean isHasTool() {
        return hasTool;
    }

    public void setHasTool(boolean hasTool) {
        this.hasTool = hasTool;
    }
}
