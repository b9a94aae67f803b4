/*
 * Forwards push-message logs to the LogNet API.
 */
package com.zentaren.glanceclock.model;

import com.zentaren.glanceclock.helper.PrefProvider;
import com.zentaren.glanceclock.helper.firebase.FirebaseTokenProvider;
import com.zentaren.glanceclock.helper.location.LocationHelper;
import com.zentaren.glanceclock.net.api.LogNet;
import com.zentaren.glanceclock.net.entity.rqt.PushMessagesLogRequest;
import com.zentaren.glanceclock.utils.DateTimeUtils;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class LogRepository {

  private LogNet api = new LogNet();
  private Scheduler schedulersIo = Schedulers.io();
  private FirebaseTokenProvider firebaseTokenProvider = new FirebaseTokenProvider();
  private final DateTimeUtils dateTimeUtils = new DateTimeUtils();

  private LocationHelper locationHelper = new LocationHelper();

  private PrefProvider prefProvider;

  /**
   * Passes the request straight through and adds no scheduler, so the work runs wherever LogNet or
   * the subscriber puts it.
   */
  public Single<String> sendPushMessagesLog(PushMessagesLogRequest request) {
    return api.sendPushMessagesLog(request);
  }

}
