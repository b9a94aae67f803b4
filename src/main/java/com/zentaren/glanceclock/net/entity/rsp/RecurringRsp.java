/*
 * Response data for the recurring setting with ids, update time, setting id, enabled flag and the
 * nested RecurringSettingsRsp.
 */
package com.zentaren.glanceclock.net.entity.rsp;

import com.google.gson.annotations.SerializedName;

public class RecurringRsp extends DataRsp {
    public int id;

    @SerializedName("user_id")
    public int userId;

    @SerializedName("setting_id")
    public String settingsId;

    @SerializedName("updated_at")
    public String updatedAt;

    public RecurringSettingsRsp settings;

    public boolean enabled;
}
