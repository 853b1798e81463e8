/*
 * Converts HTML to a single line of plain text with Html.fromHtml, then normalises the characters
 * and whitespace it leaves behind.
 */
package com.belvarix.android.utils;

import android.text.Html;

/**
 * Turns article HTML into plain text for speech.
 */
public class HtmlUtils {

	/**
	 * Tags are dropped, entities decoded and runs of whitespace (line breaks and non-breaking
	 * spaces included) become one space. Null gives "".
	 */
	public static String toString(String html) {
		if (html == null) {
			return "";
		}
		String text = Html.fromHtml(html).toString();
		// Images leave an object replacement character behind.
		text = text.replace('\uFFFC', ' ').replace('\u00A0', ' ');
		// For example, "<p>A</p><p>B&nbsp;C</p>" comes out as "A B C".
		return text.replaceAll("\\s+", " ").trim();
	}
}
