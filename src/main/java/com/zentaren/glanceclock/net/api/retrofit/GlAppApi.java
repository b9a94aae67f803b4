/*
 * Retrofit declaration for the app catalogue and per-app enable settings; every call returns the
 * raw ResponseBody for the caller to parse.
 */
package com.zentaren.glanceclock.net.api.retrofit;

import com.zentaren.glanceclock.net.entity.rqt.GlAppIsEnableRequest;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface GlAppApi {

    @GET("apps")
    Single<ResponseBody> getApp();

    @GET("apps_categories")
    Single<ResponseBody> getAppCategory();

    /**
     * Writing and reading use the same settings path, told apart only by HTTP method.
     */
    @POST("settings")
    Single<ResponseBody> setGlAppIsEnable(@Body GlAppIsEnableRequest glAppIsEnableRequest);

    @GET("settings")
    Single<ResponseBody> getEnableDisableAppsStatus();
}
