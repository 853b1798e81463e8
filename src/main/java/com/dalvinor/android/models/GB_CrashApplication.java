/*
 * Application subclass that sets up GB_CrashHandler with the application context when the app
 * process starts.
 */
package com.dalvinor.android.models;

import android.app.Application;

import com.dalvinor.android.handlers.GB_CrashHandler;

public class GB_CrashApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		// 初始化 GB_CrashHandler
		GB_CrashHandler.getInstance().init(getApplicationContext());
	}
}
