/*
 * Response data for the on-time setting: record and user ids, update time, setting id, enabled
 * flag and the settings object.
 */
package com.zentaren.glanceclock.net.entity.rsp;

import com.google.gson.annotations.SerializedName;

public class OnTimeRsp extends DataRsp{
    public int id;

    @SerializedName("user_id")
    public int userId;

    @SerializedName("updated_at")public String updatedAt;

    @SerializedName("setting_id") public String settingsId;

    public OnTimeSettingsRsp settings;

    public boolean enabled;
}
