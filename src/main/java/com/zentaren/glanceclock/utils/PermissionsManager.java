/*
 * Requests coarse location. The context must be an Activity or the cast throws, and the result
 * returns to that Activity under Prefs.PERMISSION_REQUEST_COARSE_LOCATION.
 */
package com.zentaren.glanceclock.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

public class PermissionsManager {

    public static void requestBasePermissions(Context context) {
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, Prefs.PERMISSION_REQUEST_COARSE_LOCATION);
    }
}
