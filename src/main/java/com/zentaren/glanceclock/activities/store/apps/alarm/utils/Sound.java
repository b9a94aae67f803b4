/*
 * Pairs a sound number with a resource id; Alarm.equals compares sounds by number only.
 */
package com.zentaren.glanceclock.activities.store.apps.alarm.utils;

public class Sound {

    Integer resource;
    int soundNumber;

    public Sound(int soundNumber, int resource) {
        this.resource = resource;
        this.soundNumber = soundNumber;
    }

    public int getSoundNumber() {
        return soundNumber;
    }

    public Integer getResource() {
        return resource;
    }

}
