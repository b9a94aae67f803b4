/*
 * Keeps a fixed table of twelve alarm sounds, keyed by display name, each pairing a sound number
 * from 1 to 12 with a raw audio resource. The table is built once, when the holder class first
 * creates the singleton. getSoundName scans the table to turn a number back into its name, and
 * getAlarmSounds hands out the table itself.
 */
package com.zentaren.glanceclock.activities.store.apps.alarm.utils;

import com.zentaren.glanceclock.R;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {

    /**
     * No entry uses 0, so getSoundName(NONE) matches nothing and returns "None".
     */
    public static int NONE = 0;

    /**
     * A HashMap does not keep insertion order, so iterating it does not yield the sounds in number
     * order.
     */
    private HashMap<String, Sound> alarmSounds = new HashMap<String, Sound>();

    private SoundManager() {
        initAlarmSounds();
    }

    /* singleton */

    public static SoundManager getInstance() {
        return SoundManagerHolder.instance;
    }

    /**
     * The JVM initialises this holder class only once, on the first getInstance call, so the table
     * is built lazily and only once.
     */
    private static class SoundManagerHolder {
        public static SoundManager instance = new SoundManager();
    }

    /* initialisation */

    private void initAlarmSounds() {
        putAlarmSound("Alarm", 1, R.raw.alarm);
        putAlarmSound("Calendar alert", 2, R.raw.calendar_alert);
        putAlarmSound("Charging", 3, R.raw.charging);
        putAlarmSound("Fitness alert", 4, R.raw.fitness_alert);
        putAlarmSound("General alert 1", 5, R.raw.general_alert_1);
        putAlarmSound("General alert 2", 6, R.raw.general_alert_2);
        putAlarmSound("Goodbye", 7, R.raw.goodbye);
        putAlarmSound("Hello", 8, R.raw.hello);
        putAlarmSound("Ringtone", 9, R.raw.ringtone);
        putAlarmSound("Taxi", 10, R.raw.taxi);
        putAlarmSound("Timer end", 11, R.raw.timer_end);
        putAlarmSound("Weather alert", 12, R.raw.weather_alert);
    }

    /* end initialisation */

    public String getSoundName(int soundNumber){
        // This is a linear scan. The numbers 1 to 12 are unique, so at most one entry matches. For
        // example, 5 returns "General alert 1".
        for(HashMap.Entry<String, Sound> entry : alarmSounds.entrySet()) {
            if(entry.getValue().getSoundNumber() == soundNumber) {
                return entry.getKey();
            }
        }
        return "None";
    }

    /* private methods */

    private void putAlarmSound(String alarmSoundName, int alarmSoundNumber, int rawResId) {
        // Adding the same name twice would replace the earlier entry.
        alarmSounds.put(alarmSoundName, new Sound(alarmSoundNumber, rawResId));
    }

    /* end private methods */

    /* getters */

    public Map<String, Sound> getAlarmSounds() {
        // This returns the live map rather than a copy, so a caller that changes it changes the
        // singleton's table.
        return alarmSounds;
    }

}
