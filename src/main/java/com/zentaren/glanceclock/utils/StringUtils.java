/*
 * Drops a fixed number of trailing characters, returning null or empty input unchanged, so
 * "abcdef" becomes "abc" or "ab".
 */
package com.zentaren.glanceclock.utils;

public class StringUtils {

    public static String removeLast3Char(String input) {
        if (input == null || input.length() == 0) {
            return input;
        }
        return input.substring(0, input.length() - 3);
    }

    public static String removeLast4Char(String input) {
        if (input == null || input.length() == 0) {
            return input;
        }
        return input.substring(0, input.length() - 4);
    }
}
