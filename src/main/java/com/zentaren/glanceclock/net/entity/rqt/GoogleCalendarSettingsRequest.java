/*
 * Request body that enables a calendar setting; settings is typed Object and defaults to an empty
 * object, so either nested shape below can be assigned to it.
 */
package com.zentaren.glanceclock.net.entity.rqt;

import com.google.gson.annotations.SerializedName;

public class GoogleCalendarSettingsRequest {
    @SerializedName("enabled")
    public Boolean enabled;

    @SerializedName("setting_id")
    public String settingId;

    @SerializedName("settings")
    public Object settings = new Object();

    public static class RecurringSetting{
        @SerializedName("start")
        public String start;

        @SerializedName("end")
        public String end;

        @SerializedName("interval")
        public int interval;
    }

    public static class GoogleCalendarScheduled{
        /**
         * The JSON key is time, although the field is named interval.
         */
        @SerializedName("time")
        public int interval;
    }

}
