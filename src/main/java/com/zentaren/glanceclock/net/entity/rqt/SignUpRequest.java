/*
 * Request body carrying email, password and device platform; the annotations fix the JSON keys,
 * with device_platform in snake_case.
 */
package com.zentaren.glanceclock.net.entity.rqt;

import com.google.gson.annotations.SerializedName;

public class SignUpRequest {
    @SerializedName("email") public String email;
    @SerializedName("password") public String password;
    @SerializedName("device_platform") public String devicePlatform;
}
