/*
 * Gates both of ViewPager's touch hooks on one flag. While the flag is set, the pager neither
 * takes touches from its pages nor drags itself.
 */
package com.dalvinor.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off; pages then change only through setCurrentItem.
 */
public class GB_NoScrollViewPager extends ViewPager {

    /**
     * Off by default. It is read on every touch event, so a change applies from the next one.
     */
    private boolean noScroll = false;

    public GB_NoScrollViewPager(Context context) {
        super(context);
    }

    public GB_NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without swiping the touches stay with the pages.
        if (noScroll) return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false refuses the touch, which then goes back to the parent instead of moving
        // pages.
        if (noScroll) return false;
        return super.onTouchEvent(ev);
    }
}
