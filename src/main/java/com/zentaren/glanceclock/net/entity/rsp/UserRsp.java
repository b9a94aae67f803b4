/*
 * User record nested in ChangePasswordRsp and VerificationCodeRsp; it does not extend DataRsp, so
 * it appears only inside another payload.
 */
package com.zentaren.glanceclock.net.entity.rsp;

import com.google.gson.annotations.SerializedName;

public class UserRsp {
    public int id;
    public String email;
    public String hash;
    @SerializedName("push_notification_token") public String pushNotificationToken;
    @SerializedName("device_platform") public String devicePlatform;
}
