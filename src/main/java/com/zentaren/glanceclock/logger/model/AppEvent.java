/*
 * Realm record of one app event, keyed by its start time in milliseconds and holding the event
 * type, action, description and end time.
 */
package com.zentaren.glanceclock.logger.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class AppEvent extends RealmObject {


  public String eventType;
  public String action;
  private String desc;
  /**
   * Events created in the same millisecond share a key, so saving the second with
   * copyToRealmOrUpdate replaces the first.
   */
  @PrimaryKey
  private Long startTime;
  private Long endTime;

  public AppEvent() {
    // Each constructor stamps startTime at creation.
    this.startTime = System.currentTimeMillis();
  }
  public AppEvent(String eventType, String action) {
    this.startTime = System.currentTimeMillis();
    this.eventType = eventType;
    this.action = action;
  }
  public AppEvent(String eventType, String action , String desc) {
    this.startTime = System.currentTimeMillis();
    this.desc = desc;
    this.eventType = eventType;
    this.action = action;
  }

  public long getStartTime() {
    return startTime;
  }

  /**
   * endTime stays null until setEndTime is called; set it before calling this, or unboxing to long
   * fails.
   */
  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public String getEventType() {
    return eventType;
  }

  public String getAction() {
    return action;
  }
}
