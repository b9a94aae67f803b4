/*
 * Posts a push-message log request to a server whose host URL is resolved when the returned Single
 * is subscribed. The raw response body is emitted as a string with no status check, so only
 * transport or body-read errors fail the Single and callers decide what the body means. No
 * scheduler is applied here.
 */
package com.zentaren.glanceclock.net.api;

import android.annotation.SuppressLint;

import com.zentaren.glanceclock.model.AuthRepository;
import com.zentaren.glanceclock.net.api.retrofit.LogApi;
import com.zentaren.glanceclock.net.entity.rqt.PushMessagesLogRequest;
import com.zentaren.glanceclock.net.entity.rsp.AppResponseMapper;
import com.zentaren.glanceclock.net.mapper.AuthMapper;
import com.zentaren.glanceclock.net.utils.ErrorParser;
import com.zentaren.glanceclock.net.utils.HostUrlFRemProvider;
import com.zentaren.glanceclock.net.utils.NetConnectionUtil;
import com.zentaren.glanceclock.net.utils.RetrofitServiceProvider;
import com.zentaren.glanceclock.net.utils.UserInfoChecker;
import com.zentaren.glanceclock.utils.DateTimeUtils;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

public class LogNet {

  private RetrofitServiceProvider<LogApi> retrofitServiceProvider = new RetrofitServiceProvider<>(LogApi.class);
  private ErrorParser errorParser = new ErrorParser();
  private HostUrlFRemProvider hostUrlFRemProvider = new HostUrlFRemProvider();
  private NetConnectionUtil netConnectionUtil = new NetConnectionUtil();
  private DateTimeUtils dateTimeUtils = new DateTimeUtils();
  private AuthRepository authRepository;
  private AuthMapper authMapper = new AuthMapper();
  private UserInfoChecker userInfoChecker = new UserInfoChecker();

  private Scheduler schedulersIo = Schedulers.io();

  AppResponseMapper appResponseMapper = new AppResponseMapper();

  @SuppressLint("CheckResult")
  public Single<String> sendPushMessagesLog(PushMessagesLogRequest pushMessagesLogRequest) {

    // The lambda captures the request object itself, so it is serialized only once the chain runs
    // on subscription.
    return Single.just(true).flatMap(b -> hostUrlFRemProvider.getHostUrl())
        .map(hostUrl -> retrofitServiceProvider.getRetrofitService(hostUrl))
        .flatMap(logApi -> logApi.sendPushMessagesLog(pushMessagesLogRequest))
        .map(ResponseBody::string)
        .map(responseString -> {
          // Returned as-is, even when the body's own status reports a failure.
          return responseString;
        });
  }

}
