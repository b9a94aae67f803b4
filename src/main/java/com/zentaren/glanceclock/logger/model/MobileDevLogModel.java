/*
 * Gson model for the phone's platform and OS version.
 */
package com.zentaren.glanceclock.logger.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileDevLogModel {

  /**
   * Fixed, so every log reports android here.
   */
  @Expose
  @SerializedName("os_name")
  public final String os_name = "android";

  @Expose
  @SerializedName("os_v")
  public String osVersion;
}
