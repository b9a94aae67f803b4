/*
 * Returns the current UTC offset in minutes without its sign, daylight saving included. UTC+05:30
 * gives 19,800,000 ms / 60,000 = 330, and UTC-05:00 gives 300.
 */
package com.zentaren.glanceclock.utils;

import java.util.Calendar;
import java.util.TimeZone;

public class DateTimeUtils {

    public int getCurrentTimezoneOffset() {

        int currentOffsetFromUTC = 0;

        TimeZone tz = TimeZone.getDefault();
        Calendar cal = Calendar.getInstance(tz);
        int offsetMillis = tz.getOffset(cal.getTimeInMillis());

        // absolute offset in minutes
        currentOffsetFromUTC = Math.abs(offsetMillis / Prefs.MINUTE);

        return currentOffsetFromUTC;
    }
}
