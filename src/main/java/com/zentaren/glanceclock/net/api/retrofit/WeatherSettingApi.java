/*
 * Retrofit declaration used by WeatherSettingsApi: four settings calls that POST to the same
 * settings path, a PATCH of weather settings, and a location search, all returning a raw
 * ResponseBody.
 */
package com.zentaren.glanceclock.net.api.retrofit;

import com.zentaren.glanceclock.net.entity.rqt.ACFRqt;
import com.zentaren.glanceclock.net.entity.rqt.GlobalRqt;
import com.zentaren.glanceclock.net.entity.rqt.OnTimeRqt;
import com.zentaren.glanceclock.net.entity.rqt.RecurringRqt;
import com.zentaren.glanceclock.net.entity.rqt.WeatherSettingsRqt;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WeatherSettingApi {

    @PATCH("settings/weather")
    Single<ResponseBody> sendSettings(@Body WeatherSettingsRqt weatherSettingsRqt);

    /**
     * The path and method are the same for all four settings calls; only the serialized body
     * differs.
     */
    @POST("settings")
    Single<ResponseBody> onTimeSendSettings(@Body OnTimeRqt onTimeRqt);

    @POST("settings")
    Single<ResponseBody> recurringSendSettings(@Body RecurringRqt recurringRqt);

    @POST("settings")
    Single<ResponseBody> globalSendSettings(@Body GlobalRqt globalRqt);

    @POST("settings")
    Single<ResponseBody> ACFSendSettings(@Body ACFRqt acfRqt);

    /**
     * The search text goes in the location query parameter, which Retrofit URL-encodes.
     */
    @GET("search_location")
    Single<ResponseBody> getSearchLocationList(@Query("location") String locationName);
}
