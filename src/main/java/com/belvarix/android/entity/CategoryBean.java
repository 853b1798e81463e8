/*
 * Holds one category's name, codes and ids, with plain getters and setters and no validation.
 */
package com.belvarix.android.entity;

public class CategoryBean {
    private String Logo3;
    /**
     * ID is a String while ParentID and siteID are Integer, so comparing one item's ID with
     * another's ParentID needs a conversion first, and either Integer may be null.
     */
    private String ID;
    private String Name;
    private String InnerCode;
    private Integer ParentID;
    private Integer siteID;

    public String getLogo3() {
        return Logo3;
    }

    public void setLogo3(String logo3) {
        Logo3 = logo3;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getInnerCode() {
        return InnerCode;
    }

    public void setInnerCode(String innerCode) {
        InnerCode = innerCode;
    }

    public Integer getParentID() {
        return ParentID;
    }

    public void setParentID(Integer parentID) {
        ParentID = parentID;
    }

    public Integer getSiteID() {
        return siteID;
    }

    public void setSiteID(Integer siteID) {
        this.siteID = siteID;
    }

}
