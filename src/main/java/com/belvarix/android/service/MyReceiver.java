/*
 * Handles JPush broadcasts by switching on the intent action; most actions only log, while a
 * tapped notification is turned into a screen launch. For that case the "cn.jpush.android.EXTRA"
 * JSON is read, its "types" number picks a ControllerManager target, and its "values" string is
 * passed as the address or id. printBundle formats every extra for the first log line. Any
 * exception thrown in onReceive is caught and dropped, so a bad payload just opens nothing.
 */
package com.belvarix.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvarix.android.R;
import com.belvarix.android.manager.ActivityManager;
import com.belvarix.android.manager.ControllerManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-Example";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			// printBundle runs before the action check, so a null extras bundle throws here and
			// the catch ends the call.
			Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
					+ ", extras: " + printBundle(bundle));

			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle
						.getString("cn.jpush.android.REGISTRATION_ID");
				Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
					.getAction())) {
				Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: "
						+ bundle.getString("cn.jpush.android.MESSAGE"));
				processCustomMessage(context, bundle);

			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent
					.getAction())) {
				Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
				int notifactionId = bundle
						.getInt("cn.jpush.android.NOTIFICATION_ID");
				Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent
					.getAction())) {
				Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
				// 打开自定义的Activity
				JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
				// The checks are separate ifs on one number. Types 3 and 6 both open a web page
				// with "values" as its address, 2 opens news detail, 4 a category and 5 book info.
				// FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an
				// activity.
				if (jsonObject.has("types") && jsonObject.getInt("types") == 3) {
					ControllerManager.getInstance().startWeb(context,context.getString(R.string.title_apns),jsonObject.getString("values"), Intent.FLAG_ACTIVITY_NEW_TASK,null);
				}
				if (jsonObject.has("types") && jsonObject.getInt("types") == 2){
					ControllerManager.getInstance().startNewsDetail(context, jsonObject.getString("values"), null,Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				if (jsonObject.has("types") && jsonObject.getInt("types") == 6){
					ControllerManager.getInstance().startWeb(context, context.getString(R.string.title_apns),jsonObject.getString("values"), Intent.FLAG_ACTIVITY_NEW_TASK,null);
				}
				if (jsonObject.has("types") && jsonObject.getInt("types") == 4){
					ControllerManager.getInstance().startCategoryDetail(context, jsonObject.getString("values"),Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				if (jsonObject.has("types") && jsonObject.getInt("types") == 5){
					// Type 5 opens book info only while ActivityManager holds a main activity;
					// otherwise the tap does nothing.
					if(ActivityManager.getInstance().getMainActivity() != null){
						ControllerManager.getInstance().startBookInfo(jsonObject.getString("values"),context,Intent.FLAG_ACTIVITY_NEW_TASK);
					}
				}
			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent
					.getAction())) {
				Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

			} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				// Defaults to false when the extra is absent.
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				Logger.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
			} else {
				Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e){

		}

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// Integer and boolean extras use their typed getters, since Bundle.getString returns
			// null for values that are not strings.
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty or missing EXTRA only logs a note and moves on to the next key.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Logger.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					// Each field of the EXTRA JSON becomes its own line, with optString turning
					// any value into text.
					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key
								+ ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Logger.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
	}
}
