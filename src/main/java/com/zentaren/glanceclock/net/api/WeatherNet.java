/*
 * Sends weather settings to the server and turns its reply into the shared WeatherInfo domain
 * object. The settings are mapped to a request as soon as getWeather is called; host lookup,
 * service creation and the request follow inside the host Single, and the body is parsed as a
 * BasicRsp envelope holding WeatherRsp data.
 */
package com.zentaren.glanceclock.net.api;

import com.zentaren.glanceclock.net.api.retrofit.RetrofitWeatherApi;
import com.zentaren.glanceclock.net.entity.rqt.WeatherSettingsRqt;
import com.zentaren.glanceclock.net.entity.rsp.BasicRsp;
import com.zentaren.glanceclock.net.entity.rsp.WeatherRsp;
import com.zentaren.glanceclock.net.mapper.WeatherInfoMapper;
import com.zentaren.glanceclock.net.utils.ErrorParser;
import com.zentaren.glanceclock.net.utils.HostUrlFRemProvider;
import com.zentaren.glanceclock.net.utils.RetrofitServiceProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Single;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import strcmp.com.common.domain.WeatherInfo;
import strcmp.com.common.domain.WeatherSettings;

public class WeatherNet {

  private RetrofitServiceProvider<RetrofitWeatherApi> retrofitServiceProvider = new RetrofitServiceProvider<>(RetrofitWeatherApi.class);
  private ErrorParser errorParser = new ErrorParser();
  private HostUrlFRemProvider hostUrlFRemProvider = new HostUrlFRemProvider();

  public Single<WeatherInfo> getWeather(WeatherSettings weatherSettings) {
    WeatherSettingsRqt weatherSettingsRqt = WeatherInfoMapper.map(weatherSettings);

    return hostUrlFRemProvider.getHostUrl()
        .flatMap(s -> retrofitServiceProvider.getRetrofitService(s)
            .sendSettings(weatherSettingsRqt)
            .map(ResponseBody::string)
            .map(responseString -> {
              Type type = new TypeToken<BasicRsp<WeatherRsp>>() {
              }.getType();
              Gson gson = new Gson();
              BasicRsp<WeatherRsp> basicRsp = gson.fromJson(responseString, type);

              // Matches the exact upper-case "FAIL" only; ErrorParser turns the envelope into an
              // exception that is thrown here and fails the Single. A null status throws
              // NullPointerException instead.
              if (basicRsp.status.equals("FAIL")) {
                throw new ErrorParser().parseStringList(basicRsp);
              }
              // Any other status is treated as success and its data is mapped to WeatherInfo.
              return WeatherInfoMapper.map(basicRsp.data);
            }));
  }
}
