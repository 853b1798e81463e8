/*
 * Holds four string values for one banner entry, each with a getter and setter that store and
 * return it unchanged.
 */
package com.belvarix.android.entity;

public class BannerBean {
    private String LinkURL;
    private String OldName;
    private String path;
    private String Types;

    public String getLinkURL() {
        return LinkURL;
    }

    /**
     * The lowercase parameter name is what lets this assignment reach the field without this.
     */
    public void setLinkURL(String linkURL) {
        LinkURL = linkURL;
    }

    public String getOldName() {
        return OldName;
    }

    public void setOldName(String oldName) {
        OldName = oldName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTypes() {
        return Types;
    }

    public void setTypes(String types) {
        Types = types;
    }
}
