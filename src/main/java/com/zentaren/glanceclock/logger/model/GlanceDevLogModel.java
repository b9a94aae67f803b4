/*
 * Gson model for the clock's firmware version and the dis_x16 value.
 */
package com.zentaren.glanceclock.logger.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GlanceDevLogModel {

  @Expose
  @SerializedName("fw_ver")
  public String firmwareVer;

  @Expose
  @SerializedName("dis_x16")
  public String disX16;

}
