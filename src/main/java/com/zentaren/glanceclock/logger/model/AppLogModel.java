/*
 * Gson model for the app's version code and name.
 */
package com.zentaren.glanceclock.logger.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppLogModel {

  /**
   * Serialized under snake_case keys, such as version_code.
   */
  @Expose
  @SerializedName("version_code")
  public String versionCode;

  @Expose
  @SerializedName("version_name")
  public String versionName;
}
