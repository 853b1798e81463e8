/*
 * Reads, writes and removes string values in the default SharedPreferences. Each operation comes
 * in two forms, one using GB_DalviNorStatic's context and one using a context the caller supplies.
 * The empty string is the read default, so a missing key and a key stored as empty both read back
 * as empty, and both make hasString false. Writes and removals use commit, which saves before
 * returning.
 */
package com.dalvinor.android.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalvinor.android.GB_DalviNorStatic;

public class GB_SharedPreferenceUtils {

	private final static String defaultValue = "";
	
	public static boolean hasString(String key) {
		// contains is checked first and then the value is read. A key that holds a non-string
		// value makes getString throw ClassCastException.
		return PreferenceManager.getDefaultSharedPreferences(GB_DalviNorStatic.getContext()).contains(key) && !(getStringForKey(key).equals(defaultValue));
	}

	public static boolean hasString(String key , Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).contains(key) && !(getStringForKey(key,context).equals(defaultValue));
	}
	
	public static void setString(String key, String value) {
		// commit blocks until the write is done, so calling this on the UI thread waits on
		// storage.
		PreferenceManager.getDefaultSharedPreferences(GB_DalviNorStatic.getContext()).edit().putString(key, value).commit();
	}

	public static void setString(String key, String value, Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static String getStringForKey(String key) {
		return PreferenceManager.getDefaultSharedPreferences(GB_DalviNorStatic.getContext()).getString(key, defaultValue);
	}

	public static String getStringForKey(String key, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}
	
	public static void removeStringForKey(String key) {
		PreferenceManager.getDefaultSharedPreferences(GB_DalviNorStatic.getContext()).edit().remove(key).commit();
	}

	public static void removeStringForKey(String key, Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).commit();
	}
	
}
