/*
 * Holds app-wide constants: preference and extra keys, FROM_* codes, a permission request code,
 * UUID strings, support mail texts, and time units in milliseconds.
 */
package com.zentaren.glanceclock.utils;

public class Prefs {

    public static final String FIRST_START_OF_CALIBRATING = "first_start_of_calibrating";

    public static final String NOT_ENOUGH_OLD_VERSION = "0.9.11";
    public static final String OLD_VERSION = "0.8.79";
    public static final String VERSION_IS_OBSOLETE = "is_obsolete";

    public final static int FROM_TROUBLESHOOTING = 2;
    public final static int FROM_SYNCING_TIME = 3;
    public final static int FROM_CONNECTING = 0;
    public final static int FROM_CALIBRATING = 1;
    public final static int FROM_SETTINGS = 3;

    public static final String FROM = "FROM";

    public static final String STATE = "State";

    public static final int MANUALLY = 0;
    public static final int FOR_TIMER = 1;

    public static final String FIRMWARE = "Firmware";
    public static final String GLANCE_DFU = "8E400001-F315-4F60-9FB8-838830DAEA50";
    public static final String PAIRED_CLOCKS = "PairedClocks";

    /**
     * Request code used by PermissionsManager. Android hands it back with the permission result so
     * the answer can be matched to this request.
     */
    public static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;

    public static final String SCAN_FILTER = "5075f606-1e0e-11e7-93ae-92361f002671";

    /**
     * Units are milliseconds, so MINUTE is 60,000 and HOUR 3,600,000. DateTimeUtils divides a
     * millisecond offset by MINUTE.
     */
    public static final int SECOND = 1000;
    public static final int MINUTE = 60 * SECOND;
    public static final int HOUR = 60 * MINUTE;

    public static final String PREF_FILE_NAME = "GlancePrefs";

    public static final String EMAIL = "support@vendor.example";
    public static final String FEEDBACK_SUBJECT = "Glance Clock Feedback";

    public static final String FROM_ANDROID_TEXT = "Sending From Android GlanceClockApplication";
}
