/*
 * Callback that reports the tapped page of an image pager by its position.
 */
package com.dalvinor.android.listeners;

/**
 * Single tap on the image of the given page.
 */
public interface GB_OnTouchImageViewPagerListener {
    void GB_imageDidSingleTap(int position);
}
