/*
 * Models a folder tree in which each FavoriteFolderBean may hold a list of child
 * FavoriteFolderBean nodes, along with its ids, level, code and name. The only accessor with logic
 * is getParentID, which replaces a null parent with -1 and keeps that value.
 */
package com.belvarix.android.entity;

import java.util.List;

public class FavoriteFolderBean {
    private Integer ParentID;
    private Integer SiteID;
    private Integer ID;
    private Integer TreeLevel;
    private String InnerCode;
    private String Name;
    /**
     * Children are the same type, so the tree can nest to any depth; the list is stored by
     * reference and may be null.
     */
    private List<FavoriteFolderBean> ChildInfo;


    public Integer getParentID() {
        // A read has a side effect: if ParentID is null, the field itself is set to -1. For
        // example, a new bean returns -1 on the first call and keeps -1 afterwards, even though
        // setParentID was never called.
        if (ParentID==null){
            ParentID =-1;
        }
        return ParentID;
    }

    public void setParentID(Integer parentID) {
        ParentID = parentID;
    }

    public Integer getSiteID() {
        return SiteID;
    }

    public void setSiteID(Integer siteID) {
        SiteID = siteID;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public Integer getTreeLevel() {
        return TreeLevel;
    }

    public void setTreeLevel(Integer treeLevel) {
        TreeLevel = treeLevel;
    }

    public String getInnerCode() {
        return InnerCode;
    }

    public void setInnerCode(String InnerCode) {
        this.InnerCode = InnerCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public List<FavoriteFolderBean> getChildInfo() {
        return ChildInfo;
    }

    public void setChildInfo(List<FavoriteFolderBean> ChildInfo) {
        this.ChildInfo = ChildInfo;
    }
}
