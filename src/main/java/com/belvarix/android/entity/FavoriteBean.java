/*
 * Plain holder for one favourites entry, with getters and setters that neither check nor convert;
 * AddTime is kept as raw text rather than a parsed date.
 */
package com.belvarix.android.entity;

/**
 * An item inside a favourites folder.
 */
public class FavoriteBean {

    /**
     * Both ids are Integer objects, so either can be null and throws if unboxed to int.
     */
    private Integer ID;
    private Integer FavoritesID;
    private String Memo;
    private String AddTime;

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public Integer getFavoritesID() {
        return FavoritesID;
    }

    public void setFavoritesID(Integer FavoritesID) {
        this.FavoritesID = FavoritesID;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String Memo) {
        this.Memo = Memo;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }
}
