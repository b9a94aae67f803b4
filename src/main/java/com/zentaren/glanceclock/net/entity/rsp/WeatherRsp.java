/*
 * Response data for an account's weather record: location, push and platform details, social
 * fields and the embedded weather_settings.
 */
package com.zentaren.glanceclock.net.entity.rsp;

import com.google.gson.annotations.SerializedName;

public class WeatherRsp extends DataRsp{

    public int id;

    /**
     * The Double wrappers leave lat and lng null when their keys are absent, rather than 0.
     */
    public Double lat;

    public Double lng;

    public String email;

    @SerializedName("location_str")
    public String locationStr;

    @SerializedName("push_notification_token")
    public String pushNotificationToken;

    @SerializedName("reg_date")
    public String regDate;

    /**
     * Fields typed Object accept any JSON value, which Gson decodes into maps, lists, strings,
     * numbers, booleans or null.
     */
    public Object avatar;

    public String hash;

    @SerializedName("utc_offset")
    public String utcOffset;

    @SerializedName("device_platform")
    public String devicePlatform;

    @SerializedName("location_id")
    public String locationId;

    @SerializedName("social_id")
    public Object socialId;

    @SerializedName("social_network")
    public Object socialNetwork;

    @SerializedName("social_link")
    public Object socialLink;

    @SerializedName("social_access_token")
    public Object socialAccessToken;

    @SerializedName("weather_settings")
    public WeatherSettingsRsp weatherSettings;

}
