/*
 * Response data for the ACF setting, echoing setting_id, enabled and settings, plus the user id,
 * record id and update time string.
 */
package com.zentaren.glanceclock.net.entity.rsp;

import com.google.gson.annotations.SerializedName;

public class ACFRsp extends DataRsp {

    @SerializedName("user_id")
    public int userId;

    public int id;

    @SerializedName("setting_id")
    public String settingsId;

    @SerializedName("updated_at")
    public String updateAt;

    public ACFSettingsRsp settings;

    public boolean enabled;
}
