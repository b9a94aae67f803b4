/*
 * Request body that turns an app on or off; settings defaults to a bare Object, which Gson writes
 * as an empty JSON object.
 */
package com.zentaren.glanceclock.net.entity.rqt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request for turn on/off app
 */
public class GlAppIsEnableRequest {
    @SerializedName("enabled")
    @Expose
    public Boolean isEnable;

    @SerializedName("settings")
    @Expose
    public Object settings = new Object();

    @SerializedName("setting_id")
    @Expose
    public String settingId;
}
