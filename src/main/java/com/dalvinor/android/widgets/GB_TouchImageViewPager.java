/*
 * ViewPager for zoomable GB_TouchImageView pages. Swiping can be switched off, and each page's
 * image is asked first whether it can still pan. When a swipe settles on a new page, the previous
 * page's image is reset to its minimum scale. Page views are found by the tag
 * VIEW_PAGER_OBJECT_TAG plus their position, and page selections are forwarded to an optional
 * OnPageSelectedListener.
 */
package com.dalvinor.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class GB_TouchImageViewPager extends ViewPager {
    /**
     * Each page must carry this prefix plus its position as its tag, for example "image#2" for
     * position 2, or the zoom reset cannot find it.
     */
    public static final String VIEW_PAGER_OBJECT_TAG = "image#";

    private static final String TAG = "ImageViewTouchViewPager";
    private boolean isScrollEnable = true;

    private OnPageSelectedListener onPageSelectedListener;
    private int previousPosition;




    public GB_TouchImageViewPager(Context context) {
        super(context);

        init();
    }

    public GB_TouchImageViewPager(Context context, AttributeSet set) {
        super(context, set);

        init();
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.onPageSelectedListener = listener;
    }

    public void setScrollEnable(boolean isScrollEnable) {
        this.isScrollEnable = isScrollEnable;
    }

    public boolean isScrollEnable() {
        return this.isScrollEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent means the pager neither takes over nor handles
        // swipes, while children still receive touch events.
        if (!isScrollEnable) return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isScrollEnable) return false;
        return super.onTouchEvent(ev);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // For a GB_TouchImageView the image alone decides through canScroll(dx), and checkV, x and
        // y are not used. While the image can still pan in that direction, the pager lets it move
        // instead of changing pages.
        if (v instanceof GB_TouchImageView) {
            return ((GB_TouchImageView) v).canScroll(dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    private void init() {
        // Starts at whatever item is current when the pager is constructed.
        previousPosition = getCurrentItem();

        // This is set through setOnPageChangeListener, so another call to that method elsewhere
        // replaces it and stops both the forwarding and the zoom reset; callers should use
        // setOnPageSelectedListener instead.
        setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (onPageSelectedListener != null) {
                    onPageSelectedListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Example: after zooming in on page 2, a swipe to page 3 settles with current item
                // 3, so the view tagged "image#2" is zoomed out and previousPosition becomes 3.
                if (state == ViewPager.SCROLL_STATE_SETTLING && previousPosition != getCurrentItem()) {
                    try {
                        GB_TouchImageView previousImage = (GB_TouchImageView) findViewWithTag(VIEW_PAGER_OBJECT_TAG + previousPosition);
                        if (previousImage != null) {
                            previousImage.zoomTo(previousImage.getMinScale(), 100);
                        }
                        previousPosition = getCurrentItem();
                    } catch (ClassCastException exception) {
                        // If the tagged view is not a GB_TouchImageView, previousPosition keeps
                        // its old value; if no view carries the tag, previousPosition is still
                        // advanced.
                        Log.e(TAG, "This view pager should have only ImageViewTouch as a children.", exception);
                    }
                }
            }
        });
    }
}
