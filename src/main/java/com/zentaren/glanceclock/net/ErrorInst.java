/*
 * Gson model for one server error entry, carrying its code and text fields.
 */
package com.zentaren.glanceclock.net;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorInst {

    @SerializedName("code")
    @Expose
    public String code;

    @SerializedName("text")
    @Expose
    public String text;
}
