/*
 * Plain holder for a folder's id, name and added time, read and written only through getters and
 * setters that do no checks.
 */
package com.belvarix.android.entity;

/**
 * A book-shelf folder. The server names some folders specially ("全部", "近一个月购买", "已下载").
 */
public class BookFolderBean {

    /**
     * Integer rather than int, so a missing id stays null and unboxing it to int throws.
     */
    private Integer ID;
    private String Name;
    private String AddTime;

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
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
}
