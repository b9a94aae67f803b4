/*
 * Retrofit declaration for calendar app data and its settings, read with GET and written with POST
 * on the same settings path, each reply a raw ResponseBody.
 */
package com.zentaren.glanceclock.net.api.retrofit;

import com.zentaren.glanceclock.net.entity.rqt.GoogleCalendarSettingsRequest;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface GoogleCalendarApi {

    @GET("apps")
    Single<ResponseBody> getApp();

    @GET("settings")
    Single<ResponseBody> getSettings();

    @POST("settings")
    Single<ResponseBody> setSettings(@Body GoogleCalendarSettingsRequest googleCalendarSettingsRequest);

}
