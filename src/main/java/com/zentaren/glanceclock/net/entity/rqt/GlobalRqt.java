/*
 * Request body pairing setting_id and enabled with the global unit and sound settings.
 */
package com.zentaren.glanceclock.net.entity.rqt;

import com.google.gson.annotations.SerializedName;

public class GlobalRqt {
    @SerializedName("setting_id") public String settingsId;
    public boolean enabled;
    public GlobalSettingsRqt settings;
}
