/*
 * Contract the preference screen uses to drive its presenter. bind attaches the view and loads the
 * settings. Each other method reports one user change. bind must come first, because applying the
 * loaded settings needs the view.
 */
package com.zentaren.glanceclock.activities.store.apps.google_calendar.presenter;

import com.zentaren.glanceclock.activities.store.apps.google_calendar.GoogleCalendarPreferenceViewI;

public interface GoogleCalendarPreferencePresenterI {
    void bind(GoogleCalendarPreferenceViewI view);

    void onRecurringSettingChange(boolean isChecked);

    void onAsClockFaceChange(boolean isChecked);

    void onAsOnTimeChange(boolean isChecked);

    void onWhenChange(String time);

    void onAsNotificationChange(boolean isChecked);

    void onSoundSelect(String sound);

    void setStartTime(String time);

    void setEndTime(String time);

    void onTimeIntervalChange(String time);
}
