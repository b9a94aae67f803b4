package com.zentaren.glanceclock.net.api;

import com.zentaren.glanceclock.net.entity.rsp.BasicRsp;
import com.zentaren.glanceclock.net.entity.rsp.GlobalRsp;
import com.google.gson.reflect.TypeToken;

/**
 * Carries BasicRsp<GlobalRsp> as a runtime Type that Gson can use.
 */
class WeatherSettingsApi$3 extends TypeToken<BasicRsp<GlobalRsp>>{

    final WeatherSettingsApi this$0;


    /**
     * Keeps a reference to the enclosing WeatherSettingsApi instance.
     */
    WeatherSettingsApi$3(WeatherSettingsApi api) {
        super();
        this$0 = api;
    }

}
