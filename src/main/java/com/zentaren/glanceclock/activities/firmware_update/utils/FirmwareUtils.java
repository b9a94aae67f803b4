/*
 * Returns two firmware parts for names containing "full" in any case, otherwise one.
 */
package com.zentaren.glanceclock.activities.firmware_update.utils;

public class FirmwareUtils {

    public static int getCountParts(String nameOfFile) {
        int result = 1;
        if (nameOfFile.toLowerCase().contains("full")) {
            result = 2;
        }
        return result;
    }
}
