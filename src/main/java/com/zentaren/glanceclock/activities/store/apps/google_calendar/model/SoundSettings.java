package com.zentaren.glanceclock.activities.store.apps.google_calendar.model;

import com.google.gson.annotations.SerializedName;

/**
 * Settings payload for the calendar's global setting; Gson writes it as {"sound": ...}.
 */
public class SoundSettings {
    @SerializedName("sound")
    private String sound;

    public void setSound(String sound) {
        this.sound = sound;
    }
}
