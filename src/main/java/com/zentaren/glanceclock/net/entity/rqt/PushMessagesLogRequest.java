/*
 * Request body reporting the outcome of a push message by its id: a success flag, an error code
 * and a description, with every key matching its field name.
 */
package com.zentaren.glanceclock.net.entity.rqt;

import com.google.gson.annotations.SerializedName;

public class PushMessagesLogRequest {

    @SerializedName("success")
    public boolean success;

    @SerializedName("errorCode")
    public int errorCode;

    @SerializedName("description")
    public String description;

    @SerializedName("messageId")
    public int messageId;
}
