/*
 * Small null-aware string helpers for blank checks, joining, url path ends and literal splitting.
 */
package com.dalvinor.android.utils;

import java.util.regex.Pattern;

public class GB_StringUtils {

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static String appendString(String str, String append) {
        // A null argument is appended as the text "null", so appendString(null, "x") gives
        // "nullx".
        return new StringBuilder().append(str).append(append).toString();
    }

    /**
     * The text after the last '/', e.g. "a.apk" for "http://host/dir/a.apk". A null url gives null.
     */
    public static String getLastPathComponent(String url) {
        if (url == null) {
            return null;
        }
        // With no '/' in the url, lastIndexOf gives -1 and the whole string comes back; a trailing
        // '/' gives "".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Splits at each occurrence of separator, taken literally rather than as a regular expression.
     */
    public static String[] split(String str, String separator) {
        // String.split drops trailing empty strings, so "a,,b," split on "," gives a, "" and b.
        return str.split(Pattern.quote(separator));
    }
}
