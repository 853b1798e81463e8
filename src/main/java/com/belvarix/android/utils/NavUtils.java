/*
 * Sets up a navigation bar built from a top container, a title text view and three button slots
 * (left, right, second right), each slot a clickable LinearLayout holding a text button and an
 * image button. Each public overload finds those views by id in either an Activity or a given
 * content view, shows one button of the pair and hides the other, then hands off to a shared
 * helper. The text helpers set the label and colour and clear the button background. The image
 * helpers set a drawable and fix the button's height after layout to the drawable's aspect ratio.
 * Clicks on a slot go to NavListener: onClickLeft for the left slot, onClickRight for both right
 * slots.
 */
package com.belvarix.android.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvinor.android.utils.GB_UIUtils;
import com.belvarix.android.R;
import com.belvarix.android.listener.NavListener;

public class NavUtils {

	/**
	 * The activity's current layout must contain a RelativeLayout with id top, or the cast or call
	 * fails.
	 */
	public static void setBackgroundColor(final int color, 
			Activity act) {
		RelativeLayout top = (RelativeLayout) act.findViewById(R.id.top);
		top.setBackgroundColor(color) ;
	}
	
	/**
	 * GONE hides the whole bar and also frees its space in the layout.
	 */
	public static void goneTitle (View contentView) {
		((RelativeLayout) contentView.findViewById(R.id.top)).setVisibility(View.GONE) ;
	}
	
	/**
	 * Changes only the title text and its colour; the bar background stays as it is.
	 */
	public static void setTitle(final String title,
			int color, Activity act) {
		TextView titleView = (TextView) 
				act.findViewById(R.id.nav_title) ;
		RelativeLayout top = (RelativeLayout) 
				act.findViewById(R.id.top) ;
		setTitle(top, titleView, title, color);
	}
	
	public static void setTitle(final String title, int textColor, 
			int color, Activity act) {
		TextView titleView = (TextView) 
				act.findViewById(R.id.nav_title) ;
		RelativeLayout top = (RelativeLayout) 
				act.findViewById(R.id.top) ;
		setTitle(top, titleView, title, textColor, color);
	}
	
	public static void setTitle(final String title, int textColor, 
			int color, View contentView) {
		TextView titleView = (TextView) 
				contentView.findViewById(R.id.nav_title) ;
		RelativeLayout top = (RelativeLayout) 
				contentView.findViewById(R.id.top) ;
		setTitle(top, titleView, title, textColor, color);
	}
	
	/**
	 * The top argument is not touched here; only the title's colour and text change.
	 */
	public static void setTitle(RelativeLayout top, TextView titleView, String title, int color) {
		titleView.setTextColor(color);
		titleView.setText(title);
	}
	
	/**
	 * textColor goes to the title and color to the bar background, so the two can differ.
	 */
	public static void setTitle(RelativeLayout top, TextView titleView, String title, int textColor, int color) {
		titleView.setTextColor(textColor);
		titleView.setText(title);
		top.setBackgroundColor(color);
	}
	
	
	//set left btn
	public static void setLeftBtn(final String title, 
			final int color, final Activity act, 
			final NavListener listener) {
		// The slot holds both button kinds; the text variant hides the image button so only the
		// label is shown.
		Button leftTextBtn = (Button) 
				act.findViewById(R.id.btn_left) ;
		ImageButton leftBtn = 
				(ImageButton) act.findViewById(R.id.imgbtn_left);
		leftBtn.setVisibility(View.GONE);
		leftTextBtn.setVisibility(View.VISIBLE);
		LinearLayout lv = (LinearLayout)
				act.findViewById(R.id.btn_left_layout) ;
		setLeftBtn(leftTextBtn, lv, title, color, listener);
	}
	
	public static void setLeftBtn(final String title, 
			final int color, final NavListener listener , View contentView) {
		Button leftTextBtn = (Button) 
				contentView.findViewById(R.id.btn_left) ;
		ImageButton leftBtn = 
				(ImageButton) contentView.findViewById(R.id.imgbtn_left);
		leftBtn.setVisibility(View.GONE);
		leftTextBtn.setVisibility(View.VISIBLE);
		LinearLayout lv = (LinearLayout)
				contentView.findViewById(R.id.btn_left_layout) ;
		setLeftBtn(leftTextBtn, lv, title, color, listener);
	}
	
	/**
	 * The image variant shows the image button and hides the text one; the Activity is also needed
	 * later to load the drawable for sizing.
	 */
	public static void setLeftBtn(final int resId, final Activity act,
			final NavListener listener) {
		Button leftTextBtn = (Button) 
				act.findViewById(R.id.btn_left) ;
		final ImageButton leftBtn = 
				(ImageButton) act.findViewById(R.id.imgbtn_left);
		leftBtn.setVisibility(View.VISIBLE);
		leftTextBtn.setVisibility(View.GONE);
		LinearLayout lv = (LinearLayout)
				act.findViewById(R.id.btn_left_layout) ;
		setLeftBtn(lv, leftBtn, resId, act, listener);
	}
	
	/**
	 * Views come from contentView, but act is still required because the sizing step reads the
	 * drawable from its resources.
	 */
	public static void setLeftBtn(final int resId, final Activity act,
			final NavListener listener , View contentView) {
		Button leftTextBtn = (Button) 
				contentView.findViewById(R.id.btn_left) ;
		final ImageButton leftBtn = 
				(ImageButton) contentView.findViewById(R.id.imgbtn_left);
		leftBtn.setVisibility(View.VISIBLE);
		leftTextBtn.setVisibility(View.GONE);
		LinearLayout lv = (LinearLayout)
				contentView.findViewById(R.id.btn_left_layout) ;
		setLeftBtn(lv, leftBtn, resId, act, listener);
	}
	
	/**
	 * Shared by both text overloads, so the left slot behaves the same whether it was found via an
	 * Activity or a view.
	 */
	private static void setLeftBtn(final Button leftTextBtn,
			final LinearLayout lv, 
			final String title, final int color, final NavListener listener) {
		leftTextBtn.setText(title);
		leftTextBtn.setTextColor(color);
		// The background is cleared through GB_UIUtils with null, so only the text shows, with no
		// default button frame.
		GB_UIUtils.setBackground(leftTextBtn, null);
		// The slot is made visible here in case the layout or an earlier call hid it.
		lv.setVisibility(View.VISIBLE);
		// The listener goes on the surrounding layout, so a tap anywhere in the slot counts, not
		// only a tap on the button.
		lv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickLeft();
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private static void setLeftBtn(LinearLayout lv, final ImageButton leftBtn,
			final int resId, final Activity act, final NavListener listener) {
		// The drawable is set as the background, so it stretches to the button's bounds; the
		// height fix below keeps its proportions.
		leftBtn.setBackgroundResource(resId);
		lv.setVisibility(View.VISIBLE);
		// The button's width is known only after layout, so the height is computed in a global
		// layout callback and not right away.
		UIUtils.addOnGlobalLayoutListener(leftBtn, new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) leftBtn.getLayoutParams();
				Drawable drawable = act.getResources().getDrawable(resId);
				// Multiplying before dividing keeps integer precision; for example, a width of 90
				// px and a 48×32 drawable gives 90 * 32 / 48 = 60 px.
				llp.height = leftBtn.getWidth()
						* drawable.getIntrinsicHeight()
						/ drawable.getIntrinsicWidth();

				leftBtn.setLayoutParams(llp);

				// Removing the listener makes the resize run only once, even though
				// setLayoutParams triggers another layout pass.
				UIUtils.removeOnGlobalLayoutListener(leftBtn, this);
			}
		});
		lv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClickLeft();
			}
		});
	}
	
	//set right btn
	public static void setRightBtn(final String title, 
			final int color, final Activity act, 
			final NavListener listener) {
		LinearLayout lv = (LinearLayout)
				act.findViewById(R.id.btn_right_layout) ;
		Button rightTextBtn = (Button) 
				act.findViewById(R.id.btn_right) ;
		ImageButton rightBtn = 
				(ImageButton) act.findViewById(R.id.imgbtn_right);
		// Only the text button is shown in this slot; the image button is hidden so the two never
		// appear together.
		rightBtn.setVisibility(View.GONE);
		rightTextBtn.setVisibility(View.VISIBLE);
		setRightBtn(lv, rightTextBtn, title, color, listener);
	}
	
	/**
	 * Views are looked up in contentView, while act supplies the resources used to size the image.
	 */
	public static void setRightBtn(final int resId, final Activity act,
			final NavListener listener, View contentView) {
		final ImageButton rightBtn = 
				(ImageButton) contentView.findViewById(R.id.imgbtn_right);
		Button rightTextBtn = (Button) 
				contentView.findViewById(R.id.btn_right) ;
		rightBtn.setVisibility(View.VISIBLE);
		rightTextBtn.setVisibility(View.GONE);
		LinearLayout lv = (LinearLayout)
				contentView.findViewById(R.id.btn_right_layout) ;
		setRightBtn(lv, rightBtn, resId, act, listener);
	}
	
	public static void setRightBtn(final int resId, final Activity act,
			final NavListener listener) {
		final ImageButton rightBtn = 
				(ImageButton) act.findViewById(R.id.imgbtn_right);
		Button rightTextBtn = (Button) 
				act.findViewById(R.id.btn_right) ;
		rightBtn.setVisibility(View.VISIBLE);
		rightTextBtn.setVisibility(View.GONE);
		LinearLayout lv = (LinearLayout)
				act.findViewById(R.id.btn_right_layout) ;
		setRightBtn(lv, rightBtn, resId, act, listener);
	}
	
	public static void setRightBtn(final String title, 
			final int color, final NavListener listener , View contentView) {
		LinearLayout lv = (LinearLayout)
				contentView.findViewById(R.id.btn_right_layout) ;
		Button rightTextBtn = (Button) 
				contentView.findViewById(R.id.btn_right) ;
		ImageButton rightBtn = 
				(ImageButton) contentView.findViewById(R.id.imgbtn_right);
		rightBtn.setVisibility(View.GONE);
		rightTextBtn.setVisibility(View.VISIBLE);
		setRightBtn(lv, rightTextBtn, title, color, listener);
	}
	
	//set right btn 
	//if textBtn type
	private static void setRightBtn(LinearLayout lv, final Button rightTextBtn, 
			String title, final int color, final NavListener listener) {
		rightTextBtn.setText(title);
		rightTextBtn.setTextColor(color);
		GB_UIUtils.setBackground(rightTextBtn, null);
		lv.setVisibility(View.VISIBLE);
		lv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickRight();
			}
		});
	}
	
	//if imgBtn type
	@SuppressWarnings("deprecation")
	public static void setRightBtn(LinearLayout lv, final ImageButton rightBtn,
			final int resId, final Activity act, final NavListener listener) {
		// This helper is public and also serves setRight2Btn, so the second right slot sizes its
		// image the same way and also reports clicks as onClickRight.
		rightBtn.setBackgroundResource(resId);
		lv.setVisibility(View.VISIBLE);
		UIUtils.addOnGlobalLayoutListener(rightBtn, new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) rightBtn.getLayoutParams();
				Drawable drawable = act.getResources().getDrawable(resId);
				// The height follows the drawable's height-to-width ratio times the measured
				// width, keeping the image undistorted.
				llp.height = rightBtn.getWidth()
						* drawable.getIntrinsicHeight()
						/ drawable.getIntrinsicWidth();

				rightBtn.setLayoutParams(llp);

				UIUtils.removeOnGlobalLayoutListener(rightBtn, this);
			}
		});
		lv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClickRight();
			}
		});
	}
	
	//remove right btn
	public static void removeRightBtn(View contentView) {
		LinearLayout lv = (LinearLayout)
				contentView.findViewById(R.id.btn_right_layout) ;
		// INVISIBLE hides the slot but keeps its space in the layout, unlike removeRight2Btn,
		// which uses GONE.
		lv.setVisibility(View.INVISIBLE);
	}

	public static void removeRightBtn(Activity act) {
		LinearLayout lv = (LinearLayout)
				act.findViewById(R.id.btn_right_layout) ;
		lv.setVisibility(View.INVISIBLE);
	}
	
	//remove right2 btn
	public static void removeRight2Btn(View contentView) {
		LinearLayout lv = (LinearLayout)
				contentView.findViewById(R.id.btn_right_layout_2) ;
		// GONE frees the second slot's space in the layout, so neighbouring views can take its
		// place.
		lv.setVisibility(View.GONE);
	}

	public static void removeRight2Btn(Activity act) {
		LinearLayout lv = (LinearLayout)
				act.findViewById(R.id.btn_right_layout_2) ;
		lv.setVisibility(View.GONE);
	}
	
	//set right2 btn
	//if imgBtn type
	public static void setRight2Btn(final int resId, final Activity act,
			final NavListener listener) {
		// The second right slot has its own view ids but reuses the right-slot image helper.
		final ImageButton rightBtn = 
				(ImageButton) act.findViewById(R.id.imgbtn_right2);
		Button rightTextBtn = (Button) 
				act.findViewById(R.id.btn_right_2) ;
		rightBtn.setVisibility(View.VISIBLE);
		rightTextBtn.setVisibility(View.GONE);
		LinearLayout lv = (LinearLayout)
				act.findViewById(R.id.btn_right_layout_2) ;
		setRightBtn(lv, rightBtn, resId, act, listener);
	}
	
	/**
	 * Same as the Activity overload, but the views are looked up in contentView; act is used only
	 * to load the drawable.
	 */
	public static void setRight2Btn(final int resId, final Activity act,
			final NavListener listener, View contentView) {
		final ImageButton rightBtn = 
				(ImageButton) contentView.findViewById(R.id.imgbtn_right2);
		Button rightTextBtn = (Button) 
				contentView.findViewById(R.id.btn_right_2) ;
		rightBtn.setVisibility(View.VISIBLE);
		rightTextBtn.setVisibility(View.GONE);
		LinearLayout lv = (LinearLayout)
				contentView.findViewById(R.id.btn_right_layout_2) ;
		setRightBtn(lv, rightBtn, resId, act, listener);
	}
	
}
