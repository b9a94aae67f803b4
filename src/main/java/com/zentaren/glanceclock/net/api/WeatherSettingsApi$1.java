package com.zentaren.glanceclock.net.api;

import com.zentaren.glanceclock.net.entity.rsp.BasicRsp;
import com.zentaren.glanceclock.net.entity.rsp.OnTimeRsp;
import com.google.gson.reflect.TypeToken;

/**
 * Carries BasicRsp<OnTimeRsp> as a runtime Type that Gson can use.
 */
class WeatherSettingsApi$1 extends TypeToken<BasicRsp<OnTimeRsp>>{

    final WeatherSettingsApi this$0;


    /**
     * Keeps a reference to the enclosing WeatherSettingsApi instance.
     */
    WeatherSettingsApi$1(WeatherSettingsApi api) {
        super();
        this$0 = api;
    }

}
