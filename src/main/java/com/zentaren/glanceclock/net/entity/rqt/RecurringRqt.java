/*
 * Request body for a recurring setting; because it extends DataRsp, the type can also serve as
 * BasicRsp data, though it gains no fields from that base.
 */
package com.zentaren.glanceclock.net.entity.rqt;

import com.zentaren.glanceclock.net.entity.rsp.DataRsp;
import com.google.gson.annotations.SerializedName;

public class RecurringRqt extends DataRsp {
    @SerializedName("setting_id") public String settingId;
    public boolean enabled;
    public RecurringSettingsRqt settings;
}
