package com.zentaren.glanceclock.net.api;

import com.zentaren.glanceclock.net.entity.rsp.ACFRsp;
import com.zentaren.glanceclock.net.entity.rsp.BasicRsp;
import com.google.gson.reflect.TypeToken;

/**
 * Carries BasicRsp<ACFRsp> as a runtime Type for Gson.
 */
class WeatherSettingsApi$4 extends TypeToken<BasicRsp<ACFRsp>>{

    final WeatherSettingsApi this$0;


    /**
     * Keeps a reference to the enclosing WeatherSettingsApi instance.
     */
    WeatherSettingsApi$4(WeatherSettingsApi api) {
        super();
        this$0 = api;
    }

}
