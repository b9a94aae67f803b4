/*
 * Implements the Weather contract by passing the settings straight to WeatherNet.getWeather and
 * moving the subscription onto the io scheduler, so the request runs off the caller's thread.
 */
package com.zentaren.glanceclock.model;

import com.zentaren.glanceclock.net.api.WeatherNet;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import strcmp.com.common.domain.WeatherInfo;
import strcmp.com.common.domain.WeatherSettings;

public class WeatherRepository implements ModelContract.Weather {
    private WeatherNet weatherApi = new WeatherNet();

    @Override
    public Single<WeatherInfo> setSettings(WeatherSettings weatherSettings) {
        return weatherApi.getWeather(weatherSettings).subscribeOn(Schedulers.io());
    }
}
