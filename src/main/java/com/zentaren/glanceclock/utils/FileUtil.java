/*
 * Returns the text after the last '/', or the whole string when it has none.
 */
package com.zentaren.glanceclock.utils;

public class FileUtil {
    public static String getFileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1, url.length());
    }
}
