/*
 * Response data for the global settings with user id, record id and update time; the UpdatedAt
 * field keeps its capital letter but maps to updated_at.
 */
package com.zentaren.glanceclock.net.entity.rsp;

import com.google.gson.annotations.SerializedName;

public class GlobalRsp extends DataRsp {
    @SerializedName("user_id")
    public int userId;

    public int id;

    @SerializedName("setting_id")
    public String settingsId;

    @SerializedName("updated_at")
    public String UpdatedAt;

    public GlobalSettingsRsp settings;

    public boolean enabled;
}
