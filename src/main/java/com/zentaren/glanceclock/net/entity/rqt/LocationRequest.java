/*
 * Request body sending location text and coordinates, push token, UTC offset and platform; a null
 * utcOffSet is left out by default Gson output rather than sent as zero.
 */
package com.zentaren.glanceclock.net.entity.rqt;

import com.google.gson.annotations.SerializedName;

public class LocationRequest {
    public String location;
    public String lat;
    public String lng;
    @SerializedName("push_notification_token") public String pushNotificationToken;
    @SerializedName("utc_offset") public Integer utcOffSet;
    @SerializedName("device_platform") public String devicePlatform;
}
