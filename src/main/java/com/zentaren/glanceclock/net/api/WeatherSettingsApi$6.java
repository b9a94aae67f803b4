package com.zentaren.glanceclock.net.api;

import com.zentaren.glanceclock.net.entity.rsp.CitySearchResponse;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Carries List<CitySearchResponse> as a runtime Type for Gson.
 */
class WeatherSettingsApi$6 extends TypeToken<List<CitySearchResponse>>{

    final WeatherSettingsApi this$0;


    /**
     * Keeps a reference to the enclosing WeatherSettingsApi instance.
     */
    WeatherSettingsApi$6(WeatherSettingsApi api) {
        super();
        this$0 = api;
    }

}
