/*
 * Gathers phone, clock, app and event sections into one object for Gson.
 */
package com.zentaren.glanceclock.logger.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;

import java.util.List;

public class LogModel {

  /**
   * Each section is created here, so it is never null unless a caller replaces it.
   */
  @Expose
  @SerializedName("mobile_dev")
  public MobileDevLogModel mobileDev = new MobileDevLogModel() ;

  @Expose
  @SerializedName("glance_dev")
  public GlanceDevLogModel glanceDev = new GlanceDevLogModel();

  @Expose
  @SerializedName("glance_app")
  public AppLogModel appLogModel = new AppLogModel();

  /**
   * A RealmList created this way is unmanaged and acts as an in-memory list.
   */
  @Expose
  @SerializedName("events")
  public List<AppEvent> eventList = new RealmList<>();


}
