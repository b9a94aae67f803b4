/*
 * Reports the running device's Android release string.
 */
package com.zentaren.glanceclock.logger.helper;

import android.os.Build;

public class DeviceInfo {


    public static String getOsVersion(){


        return Build.VERSION.RELEASE;
    }
}
