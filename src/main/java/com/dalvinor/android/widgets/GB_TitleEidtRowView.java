/*
 * Form row with a fixed-width title on the left and a borderless EditText filling the rest, built
 * in code from four string attributes: hint, text, gravity and enabled. The attributes are read in
 * the AttributeSet constructor before initView builds the children, and getEdit and getTitle
 * return the views it creates. The one-argument constructor builds nothing, so those getters
 * return null there.
 */
package com.dalvinor.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvinor.android.R;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_UIUtils;

public class GB_TitleEidtRowView extends RelativeLayout {

	private EditText edit;
	private TextView title;
	private View touch;
	
	private String hint;
	private String text;
	private String gravity;
	private String enabled;
	
	public GB_TitleEidtRowView(Context context) {
		super(context);
	}

	public GB_TitleEidtRowView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.GB_TitleEidtRowView);

		// The strings are copied out of the TypedArray here, so initView no longer needs it and it
		// can be recycled afterwards.
		hint = ta.getString(R.styleable.GB_TitleEidtRowView_hint);
		text = ta.getString(R.styleable.GB_TitleEidtRowView_text);
		gravity = ta.getString(R.styleable.GB_TitleEidtRowView_gravity);
		enabled = ta.getString(R.styleable.GB_TitleEidtRowView_enabled);

		initView(context);

		ta.recycle();
	}

	private void initView(Context context) {
		TextView tv = new TextView(context);
		tv.setPadding(GB_DeviceUtils.dp2px(context, 10), 0, 0, 0);
		tv.setTextSize(14);
		tv.setTextColor(Color.BLACK);
		// The EditText's RIGHT_OF rule points at id 1, so the two values must stay equal.
		tv.setId(1);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				GB_DeviceUtils.dp2px(context, 100),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		this.addView(tv, titleParams);

		EditText et = new EditText(context);
		et.setPadding(GB_DeviceUtils.dp2px(context, 15),
				GB_DeviceUtils.dp2px(context, 10),
				GB_DeviceUtils.dp2px(context, 15),
				GB_DeviceUtils.dp2px(context, 15));
		et.setTextSize(14);
		et.setHintTextColor(Color.parseColor("#666666"));
		GB_UIUtils.setBackground(et, null);
		RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		editParams.addRule(RelativeLayout.RIGHT_OF, 1);
		editParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		this.addView(et, editParams);

		// Only the exact values right, center, center_horizontal, center_vertical and left change
		// the gravity; any other value keeps the EditText's default.
		if (gravity != null) {
			if (gravity.equals("right")) {
				et.setGravity(Gravity.RIGHT);
			}
			if (gravity.equals("center")) {
				et.setGravity(Gravity.CENTER);
			}
			if (gravity.equals("center_horizontal")) {
				et.setGravity(Gravity.CENTER_HORIZONTAL);
			}
			if (gravity.equals("center_vertical")) {
				et.setGravity(Gravity.CENTER_VERTICAL);
			}
			if (gravity.equals("left")) {
				et.setGravity(Gravity.LEFT);
			}
		}
		
		// Any enabled value adds the overlay, but the EditText is enabled only for the exact
		// string "true"; values such as "false" or "yes" disable it.
		if (enabled != null) {
			et.setEnabled(enabled.equals("true"));
			
			// The overlay is added last, so it covers the whole row above both children; getTouch
			// returns it so callers can attach handling.
			View touchView = new View(context);
			RelativeLayout.LayoutParams touchParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			this.setTouch(touchView);
			this.addView(touchView, touchParams);
		}
		
		et.setHint(hint);
		// The text attribute fills the title, not the EditText.
		tv.setText(text);
		
		setEdit(et);
		setTitle(tv);
	}

	public EditText getEdit() {
		return edit;
	}

	public void setEdit(EditText edit) {
		this.edit = edit;
	}

	public TextView getTitle() {
		return title;
	}

	public void setTitle(TextView title) {
		this.title = title;
	}

	public String getEnabled() {
		return enabled;
	}

	/**
	 * Only changes the stored string; the EditText keeps the enabled state set in initView.
	 */
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public View getTouch() {
		return touch;
	}

	public void setTouch(View touch) {
		this.touch = touch;
	}
}
