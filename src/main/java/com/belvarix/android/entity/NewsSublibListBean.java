/*
 * Holds one sub-library row with boxed Long ids and time, a logo, name and URL as text, and an
 * IsH5 string, each with a plain getter and setter.
 */
package com.belvarix.android.entity;

public class NewsSublibListBean {

    /**
     * ID, ParentID, SiteID and AddTime are boxed Long and stay null until set.
     */
    private Long ID;
    private Long ParentID;
    private Long SiteID;
    private String Logo1;
    private Long AddTime;
    /**
     * IsH5 is a String, not a boolean, so any test on it is a text comparison and has to handle
     * null.
     */
    private String IsH5;
    private String Name;
    private String Url;

    public String getLogo1() {
        return Logo1;
    }

    public void setLogo1(String logo1) {
        Logo1 = logo1;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public Long getAddTime() {
        return AddTime;
    }

    public void setAddTime(Long addTime) {
        AddTime = addTime;
    }

    public Long getID() {
        return ID;
    }

    /**
     * The parameter id differs from the field ID only in case, which is why the bare assignment
     * reaches the field.
     */
    public void setID(Long id) {
        ID = id;
    }

    public Long getParentID() {
        return ParentID;
    }

    public void setParentID(Long parentID) {
        ParentID = parentID;
    }

    public Long getSiteID() {
        return SiteID;
    }

    public void setSiteID(Long siteID) {
        SiteID = siteID;
    }

    public String getIsH5() {
        return IsH5;
    }

    public void setIsH5(String isH5) {
        IsH5 = isH5;
    }
}
