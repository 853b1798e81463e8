/*
 * Tree node for the folder picker: each node carries its display name, its tag and its children in
 * subArr, so a single root describes the whole tree. canAdd and canDone are per-node flags that
 * default to false until set.
 */
package com.belvarix.android.entity;

import java.util.List;

/**
 * A node of the folder picker, built on the device and passed to the picker screen as JSON. tag
 * holds the folder id as text ("-1" is the book-shelf root) and may be null for the favourites root.
 */
public class FolderBean {

    private String name;
    private String tag;
    /**
     * Children of this node; null until set, so a leaf may carry either null or an empty list and
     * code walking the tree must accept both.
     */
    private List<FolderBean> subArr;
    private boolean canAdd;
    private boolean canDone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<FolderBean> getSubArr() {
        return subArr;
    }

    public void setSubArr(List<FolderBean> subArr) {
        this.subArr = subArr;
    }

    public boolean isCanAdd() {
        return canAdd;
    }

    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

    public boolean isCanDone() {
        return canDone;
    }

    public void setCanDone(boolean canDone) {
        this.canDone = canDone;
    }
}
