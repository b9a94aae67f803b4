/*
 * Request body pairing a setting_id key and an enabled flag with the ACF display settings.
 */
package com.zentaren.glanceclock.net.entity.rqt;

import com.google.gson.annotations.SerializedName;

public class ACFRqt {
    @SerializedName("setting_id") public String settingsId;
    public boolean enabled;
    public ACFSettingsRqt settings;
}
