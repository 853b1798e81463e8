/*
 * Callback that receives a raw touch MotionEvent from whoever registers it.
 */
package com.dalvinor.android.listeners;

import android.view.MotionEvent;

public interface GB_OnMotionEventListener {
	void onTouchEvent(MotionEvent event);
}
