/*
 * Shows short text messages as toasts through one shared static Toast. The first call creates it
 * with the context from GB_DalviNorStatic.getContext(), and later calls only change its text and
 * duration before showing it again, so each new message replaces the current one instead of
 * queueing behind it.
 */
package com.dalvinor.android.utils;

import android.content.Context;
import android.widget.Toast;

import com.dalvinor.android.GB_DalviNorStatic;

/** 自定义提示框 */
public class GB_AlertUtils {

	/**
	 * Null until the first call, then reused by both overloads.
	 */
	private static Toast mToast;

	/**
	 * 吐出显示内容
	 * 
	 * @param msg
	 */
	public static void alertMsgInContext(String msg) {
		if (GB_ToolUtils.isNull(mToast)) {
			mToast = Toast.makeText(GB_DalviNorStatic.getContext(), msg,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.setText(msg);
		}
		mToast.show();
	}

	/**
	 * 吐出显示内容
	 * 
	 * @param msg
	 */
	public static void alertMsgInContext(String msg, Context context,
			int duartion) {
		if (GB_ToolUtils.isNull(mToast)) {
			mToast = Toast.makeText(GB_DalviNorStatic.getContext(), msg,
					duartion);
		} else {
			mToast.setDuration(duartion);
			mToast.setText(msg);
		}
		mToast.show();
	}

}
