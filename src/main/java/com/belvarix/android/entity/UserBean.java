/*
 * Describes one account-list row; each constructor fixes the row type, so the constructor chosen
 * decides how UserAdapter draws the row.
 */
package com.belvarix.android.entity;

import com.belvarix.android.adapter.UserAdapter;
import com.belvarix.android.listener.UserActionListener;

/**
 * A row of the account list. The type matches UserAdapter's row types: 1 a section title, 2 an item
 * with icon and action, 3 a blank separator.
 */
public class UserBean {

    private int type;
    private String title;
    private int icon;
    private UserActionListener listener;

    /**
     * Blank row: title stays null, icon 0 and listener null.
     */
    public UserBean() {
        this.type = UserAdapter.USER_BLANK;
    }

    /**
     * Title row: carries only its text, with icon 0 and no listener.
     */
    public UserBean(String title) {
        this.type = UserAdapter.USER_TITLE;
        this.title = title;
    }

    /**
     * Item row: the icon int and the listener are stored exactly as passed, so a null listener is
     * kept as null.
     */
    public UserBean(String title, int icon, UserActionListener listener) {
        this.type = UserAdapter.USER_ITEM;
        this.title = title;
        this.icon = icon;
        this.listener = listener;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public UserActionListener getListener() {
        return listener;
    }
}
