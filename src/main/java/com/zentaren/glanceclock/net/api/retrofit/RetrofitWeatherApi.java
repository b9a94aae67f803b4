/*
 * Retrofit declaration that sends weather settings with PATCH settings/weather and returns the raw
 * reply.
 */
package com.zentaren.glanceclock.net.api.retrofit;

import com.zentaren.glanceclock.net.entity.rqt.WeatherSettingsRqt;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.PATCH;

public interface RetrofitWeatherApi {

    @PATCH("settings/weather")
    Single<ResponseBody> sendSettings(@Body WeatherSettingsRqt weatherSettingsRqt);

}
