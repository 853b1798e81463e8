/*
 * RelativeLayout that reports every size change to an optional listener, along with the first
 * non-zero width and height it recorded.
 */
package com.dalvinor.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 
 * 
 * 用于监听原布局的大小变化,重写onSizeChanged,并触发自定义事件
 * 
 *
 */
public class GB_ResizeRelativeLayout extends RelativeLayout{

	private GB_OnResizeListener mListener;
	private int _height;
	private int _width;
	
	public static interface GB_OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh, int normalWidth, int normalHeight);
	}

	public void setOnResizeListener(GB_OnResizeListener listener) {
		mListener = listener;
	}

	public GB_ResizeRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public GB_ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GB_ResizeRelativeLayout(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		//记录初始值
		if(_height==0){
			// Each baseline is taken from the first call where that dimension is non-zero and then
			// kept. Example: a first size of 1080×1920 followed by 1080×1100 reports h=1100,
			// oldh=1920 and normalHeight=1920.
			_height=h;
		}
		if(_width==0){
			_width=w;
		}

		// A listener set after earlier size changes misses those calls but still receives the
		// recorded baseline.
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh,_width,_height);
		}
	}



}
