/*
 * Response data for a saved location and account record, including the embedded weather_settings
 * object. Coordinates arrive as strings and utc_offset as a nullable Integer, whereas WeatherRsp
 * decodes lat and lng as Double and utc_offset as a String.
 */
package com.zentaren.glanceclock.net.entity.rsp;

import com.google.gson.annotations.SerializedName;

public class LocationResponce extends DataRsp{

    public int id;

    public String lat;

    public String lng;

    public String email;

    @SerializedName("location_str")
    public String locationStr;

    @SerializedName("push_notification_token")
    public String pushNotificationToken;

    @SerializedName("reg_date")
    public String regDate;

    public String hash;

    @SerializedName("utc_offset")
    public Integer utcOffset;

    @SerializedName("device_platform")
    public String devicePlatform;

    @SerializedName("location_id")
    public String locationId;

    @SerializedName("weather_settings")
    public WeatherSettingsRsp weatherSettings;
}
