/*
 * Holds the string keys that identify the built-in apps (alarms, calls, calendar, date and time,
 * IFTTT, weather, timer), plus static slots for an app map and a category list; the class is
 * marked deprecated.
 */
package com.zentaren.glanceclock.activities.store;

import com.zentaren.glanceclock.activities.store.item.AppModel;
import com.zentaren.glanceclock.activities.store.item.Category;

import java.util.List;
import java.util.Map;

@Deprecated
public class DataSetManager {

    public static final String ALARMS = "alarm_key";

    public final static String CALLS = "calls_key";

    public final static String GoogleCalendar = "google_calendar_key";

    public final static String DATE_AND_TIME = "date_and_time_key";

    public final static String IFTTT = "ifttt_key";

    public final static String WEATHER = "weather_key";

    public final static String TIMER = "timer_key";

    private static Map<String, AppModel> apps;

    private static List<Category> categories;

}
