/*
 * Realm-persisted settings for the calendar app: several flags, a sound name, a time string, a
 * connected flag and a nested GoogleCalendarRecurring. GoogleCalendarDao saves and loads it. The
 * presenter copies its fields into the view, but only the connected flag when that flag is false.
 */
package com.zentaren.glanceclock.activities.store.apps.google_calendar.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class GoogleCalendarSettingModel extends RealmObject {

    @PrimaryKey
    private int id;
    /**
     * The constructor fills this, so a freshly built model never has a null recurring record,
     * which setSettings depends on when connected.
     */
    private GoogleCalendarRecurring googleCalendarRecurring;
    private boolean acf;
    private boolean scheduled;
    private String whenTime;
    private boolean notification;
    private String sound;
    private boolean isConnected;

    public GoogleCalendarSettingModel() {
        // Gives the nested record, the sound and the when-time non-null starting values. The
        // booleans start false.
        setGoogleCalendarRecurring(new GoogleCalendarRecurring());
        setSound("Radar");
        setWhenTime("12.00");
    }

    public GoogleCalendarRecurring getGoogleCalendarRecurring() {
        return googleCalendarRecurring;
    }

    public void setGoogleCalendarRecurring(GoogleCalendarRecurring googleCalendarRecurring) {
        this.googleCalendarRecurring = googleCalendarRecurring;
    }

    public boolean isAcf() {
        return acf;
    }

    public void setAcf(boolean acf) {
        this.acf = acf;
    }

    public boolean isScheduled() {
        return scheduled;
    }

    public void setScheduled(boolean scheduled) {
        this.scheduled = scheduled;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public boolean isConnected() { return isConnected; }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public String getWhenTime() {
        return whenTime;
    }

    public void setWhenTime(String whenTime) {
        this.whenTime = whenTime;
    }
}
