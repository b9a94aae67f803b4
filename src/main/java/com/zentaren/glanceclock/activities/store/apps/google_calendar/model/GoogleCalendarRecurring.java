/*
 * Realm-persisted recurring schedule held inside GoogleCalendarSettingModel: an on/off flag, an
 * integer interval, and start and end times kept as strings.
 */
package com.zentaren.glanceclock.activities.store.apps.google_calendar.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class GoogleCalendarRecurring extends RealmObject {
    @PrimaryKey
    private int id;
    private boolean enabled;
    /**
     * The presenter turns this int into text for the view, so 60 is shown as "60".
     */
    private int interval;
    private String startTime;
    private String endTime;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
