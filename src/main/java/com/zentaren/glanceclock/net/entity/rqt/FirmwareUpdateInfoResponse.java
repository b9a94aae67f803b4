package com.zentaren.glanceclock.net.entity.rqt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The firmware lookup's data: where the firmware file can be downloaded.
 */
public class FirmwareUpdateInfoResponse {
    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }
}
