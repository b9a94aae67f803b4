/*
 * Setters through which the calendar preference screen receives the app's settings and
 * account-link state, one value per call. GoogleCalendarPreferenceFragment implements it.
 */
package com.zentaren.glanceclock.activities.store.apps.google_calendar;

public interface GoogleCalendarPreferenceViewI {
    void setSound(String sound);

    void setWhenTime(String when);

    void setOnTime(boolean onTime);

    void setAcf(boolean acf);

    void setRecurring(boolean recurring);

    void setNotification(boolean asNotification);

    void setInterval(String interval);

    void setStartTime(String startTime);

    void setEndTime(String endTime);

    void setConnected(boolean connected);
}
