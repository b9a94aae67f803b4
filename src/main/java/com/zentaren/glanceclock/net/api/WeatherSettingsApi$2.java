package com.zentaren.glanceclock.net.api;

import com.zentaren.glanceclock.net.entity.rsp.BasicRsp;
import com.zentaren.glanceclock.net.entity.rsp.RecurringRsp;
import com.google.gson.reflect.TypeToken;

/**
 * Carries BasicRsp<RecurringRsp> as a runtime Type that Gson can use.
 */
class WeatherSettingsApi$2 extends TypeToken<BasicRsp<RecurringRsp>>{

    final WeatherSettingsApi this$0;


    /**
     * Keeps a reference to the enclosing WeatherSettingsApi instance.
     */
    WeatherSettingsApi$2(WeatherSettingsApi api) {
        super();
        this$0 = api;
    }

}
