/*
 * Plain Gson model of an app's enabled state and setting id; it does not extend DataRsp, so it
 * cannot be BasicRsp data.
 */
package com.zentaren.glanceclock.net.entity.rsp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppsIsMyStatusResponse {
    @SerializedName("enabled")
    @Expose
    public Boolean enabled;

    @SerializedName("setting_id")
    @Expose
    public String settingId;


}
