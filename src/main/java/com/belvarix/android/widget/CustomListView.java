package com.belvarix.android.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Only the Context constructor exists, so create it in code, not inflate it from XML.
 */
public class CustomListView extends ListView{

	public CustomListView(Context context) {
		super(context);
	}
	
	// Never intercept touch events, so the child views of the items receive them
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

}
