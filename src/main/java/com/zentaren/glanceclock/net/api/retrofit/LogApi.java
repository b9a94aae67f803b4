/*
 * Retrofit declaration of two logging uploads, clock info and push-message logs, each sent as a
 * request body with the raw reply returned.
 */
package com.zentaren.glanceclock.net.api.retrofit;

import com.zentaren.glanceclock.net.entity.rqt.ClockInfoRequest;
import com.zentaren.glanceclock.net.entity.rqt.PushMessagesLogRequest;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LogApi {

    @POST("clocks")
    Single<ResponseBody> sentClockInfo(@Body ClockInfoRequest clockInfoRequest);

    @POST("push_messages")
    Single<ResponseBody> sendPushMessagesLog(@Body PushMessagesLogRequest pushMessagesLogRequest);
}
