/*
 * Plain holder pairing a sub-category's text id with its display name; both are set and read
 * without any checks.
 */
package com.belvarix.android.entity;

/**
 * A sub-category of a category.
 */
public class CategorySubBean {

    private String ID;
    private String Name;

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
}
