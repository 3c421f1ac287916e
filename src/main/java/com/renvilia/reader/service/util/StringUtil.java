/*
 * Static string helpers: a null-or-empty check, UTF-8 URL encoding, and lenient integer parsing
 * with a fallback.
 */
package com.renvilia.reader.service.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * URL-encodes the text as UTF-8; null stays null.
     */
    public static String encode(String str) {
        if (str == null) {
            return null;
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch exists only for the checked exception and
            // would return the text unencoded.
            return str;
        }
    }

    public static int toInt(String str, int defaultValue) {
        try {
            // trim accepts input such as " 42 " and returns 42. Null input, "4x" or an overflowing
            // "99999999999" all land in the catch and give defaultValue.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
