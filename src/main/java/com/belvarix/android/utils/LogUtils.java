package com.belvarix.android.utils;

import android.util.Log;

import java.util.Arrays;

public class LogUtils {

	/**
	 * Text of 1000 or more chars is logged in pieces under 4000 bytes. Null content throws.
	 */
	public static void log(String content) {
		if (content.length() < 1000)	Log.e("gaohang",content);
		else {
			byte[] bytes = content.getBytes() ;
			final int LENGTH = 4000 ;
			if (LENGTH >= bytes.length) {
				Log.e("gaohang", content) ;
				return ;
			}
			while (LENGTH < bytes.length) {
				String aStr = cutStr(bytes, LENGTH) ;
				Log.e("gaohang", aStr) ;
				bytes = Arrays.copyOfRange(bytes, aStr.getBytes().length,bytes.length) ;
			}
			Log.e("gaohang", new String(bytes)) ;
		}
	}
	
	
	private static String cutStr(byte[] bytes, int length) {
		if (bytes == null || length < 1) return null ;
		if (length >= bytes.length) {
			return new String(bytes) ;
		}
		String aStr = new String(Arrays.copyOf(bytes, length)) ;
		// Dropping the last code point (both halves of a surrogate pair) discards a multi-byte
		// char cut at the byte limit, so that char starts the next piece.
		aStr = aStr.substring(0, aStr.offsetByCodePoints(aStr.length(), -1)) ;
		return aStr ;
	}
	
	
}
