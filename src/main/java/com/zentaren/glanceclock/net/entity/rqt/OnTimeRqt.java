/*
 * Request body pairing setting_id and enabled with the on-time display settings.
 */
package com.zentaren.glanceclock.net.entity.rqt;

import com.google.gson.annotations.SerializedName;

public class OnTimeRqt {
    @SerializedName("setting_id") public String settingsId;
    public boolean enabled;
    public OnTimeSettingsRqt settings;
}
