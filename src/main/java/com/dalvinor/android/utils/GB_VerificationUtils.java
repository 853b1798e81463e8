/*
 * Format checks for phone numbers, e-mail addresses and URLs; each returns false for input that
 * GB_StringUtils.isNotBlank rejects, then tests the text with a regex or a prefix.
 */
package com.dalvinor.android.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GB_VerificationUtils {

    public static boolean isMobilePhoneNumber(String number) {
        if (GB_StringUtils.isNotBlank(number)) {
            // matches() must cover the whole string: a 1 followed by exactly ten digits, eleven
            // digits in all.
            Pattern p = Pattern.compile("[1]\\d{10}");
            Matcher m = p.matcher(number);

            return m.matches();
        }

        return false;
    }

    public static boolean isEmailAddress(String address) {
        if (GB_StringUtils.isNotBlank(address)) {
            String str = "[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+";
            Pattern p = Pattern.compile(str);
            Matcher m = p.matcher(address);

            return m.matches();
        }

        return false;
    }

    public static boolean isUrl(String url) {
        if (GB_StringUtils.isNotBlank(url)) {
            // Any string starting with "http" passes, including https addresses.
            return url.startsWith("http");
        }

        return false;
    }
}
