/*
 * Lists the five main tabs, each holding the drawable shown normally and the one shown when the
 * tab is selected.
 */
package com.belvarix.android.option;

import com.belvarix.android.R;

public enum MainFragmentType {
	MAINFRAGMENT_TYPE_NEWS(R.drawable.tabbar_news, R.drawable.tabbar_news_h), 
    MAINFRAGMENT_TYPE_CATEGORY(R.drawable.tabbar_category, R.drawable.tabbar_category_h),
    MAINFRAGMENT_TYPE_BOOK(R.drawable.tabbar_book, R.drawable.tabbar_book_h),
    MAINFRAGMENT_TYPE_FAVORITE(R.drawable.tabbar_favorite, R.drawable.tabbar_favorite_h),
    MAINFRAGMENT_TYPE_KEFU(R.drawable.tabbar_kefu, R.drawable.tabbar_kefu_h);
    private int icon;
    private int selectedIcon;
	/**
	 * The first argument is the unselected icon and the second the selected one, so each constant
	 * lists them in that order.
	 */
	private MainFragmentType(int icon, int selectedIcon) {
		this.icon = icon;
		this.selectedIcon = selectedIcon;
	}
	/**
	 * getIcon returns the normal icon and getSelectedIcon returns the selected one.
	 */
	public int getIcon() {
		return icon;
	}
	public int getSelectedIcon() {
		return selectedIcon;
	}
}
