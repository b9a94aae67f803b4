/*
 * Realm record of a push message, keyed by its creation time; WorkDao saves, loads and deletes
 * records by that key.
 */
package com.zentaren.glanceclock.logger.fcm_log.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class PushMessageWork extends RealmObject {


  @PrimaryKey
  private String startTime;
  private String Type;


  public PushMessageWork() {
    // The key is the creation time in milliseconds as text.
    this.startTime = String.valueOf(System.currentTimeMillis());
  }
}
