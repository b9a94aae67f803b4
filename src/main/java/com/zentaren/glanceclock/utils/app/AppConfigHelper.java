/*
 * Reports whether debug mode is on; the answer is always false.
 */
package com.zentaren.glanceclock.utils.app;

public class AppConfigHelper {
    public static boolean isDebugMode(){
        return false;
    }
}
