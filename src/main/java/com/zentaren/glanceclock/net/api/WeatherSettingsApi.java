/*
 * Sends weather settings and location searches to a remote service and turns the replies into
 * domain objects as RxJava Singles. Each call resolves a base URL from HostUrlFRemProvider, gets a
 * WeatherSettingApi service for that URL, reads the raw body as a string and parses it with Gson
 * or org.json. The four settings calls share one pattern: map the domain info to a request, post
 * it, unwrap BasicRsp, and map the data back. The two location calls parse the same search reply
 * and save the results through CitySearchResponseDao before emitting.
 */
package com.zentaren.glanceclock.net.api;

import android.util.Log;

import com.zentaren.glanceclock.activities.store.apps.weather.model.CitySearchModel;
import com.zentaren.glanceclock.helper.realm.CitySearchResponseDao;
import com.zentaren.glanceclock.net.api.retrofit.WeatherSettingApi;
import com.zentaren.glanceclock.net.entity.rqt.ACFRqt;
import com.zentaren.glanceclock.net.entity.rqt.GlobalRqt;
import com.zentaren.glanceclock.net.entity.rqt.OnTimeRqt;
import com.zentaren.glanceclock.net.entity.rqt.RecurringRqt;
import com.zentaren.glanceclock.net.entity.rsp.ACFRsp;
import com.zentaren.glanceclock.net.entity.rsp.BasicRsp;
import com.zentaren.glanceclock.net.entity.rsp.CitySearchResponse;
import com.zentaren.glanceclock.net.entity.rsp.GlobalRsp;
import com.zentaren.glanceclock.net.entity.rsp.OnTimeRsp;
import com.zentaren.glanceclock.net.entity.rsp.RecurringRsp;
import com.zentaren.glanceclock.net.mapper.CitySearchResponseMapper;
import com.zentaren.glanceclock.net.mapper.WeatherSettingsMapper;
import com.zentaren.glanceclock.net.utils.ErrorParser;
import com.zentaren.glanceclock.net.utils.HostUrlFRemProvider;
import com.zentaren.glanceclock.net.utils.RetrofitServiceProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Single;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import strcmp.com.common.domain.WeatherACFSettings;
import strcmp.com.common.domain.WeatherACFSettingsInfo;
import strcmp.com.common.domain.WeatherGlobalSettings;
import strcmp.com.common.domain.WeatherGlobalSettingsInfo;
import strcmp.com.common.domain.WeatherOnTimeSettings;
import strcmp.com.common.domain.WeatherOnTimeSettingsInfo;
import strcmp.com.common.domain.WeatherRecurringSettings;
import strcmp.com.common.domain.WeatherRecurringSettingsInfo;

public class WeatherSettingsApi {

    /**
     * Supplies a WeatherSettingApi service for whatever base URL the host provider emits.
     */
    private RetrofitServiceProvider<WeatherSettingApi> retrofitServiceProvider = new RetrofitServiceProvider<>(WeatherSettingApi.class);
    private ErrorParser errorParser = new ErrorParser();
    /**
     * Source of the base URL; every request chain here starts from its Single.
     */
    private HostUrlFRemProvider hostUrlFRemProvider = new HostUrlFRemProvider();

    /**
     * Maps the on-time settings to OnTimeRqt, posts them, and emits the settings the server
     * returns. The request object is built when the method is called, so a mapper exception
     * reaches the caller directly rather than through the Single.
     */
    public Single<WeatherOnTimeSettings> getWeatherSettingsOnTime(WeatherOnTimeSettingsInfo weatherSettings){

        OnTimeRqt onTimeRqt = WeatherSettingsMapper.map(weatherSettings);
        return hostUrlFRemProvider.getHostUrl()
                .flatMap(baseUrl -> retrofitServiceProvider.getRetrofitService(baseUrl).onTimeSendSettings(onTimeRqt))
                .map(ResponseBody::string)
                .map((stringData) -> {

                    // The anonymous TypeToken subclass keeps the generic argument that erasure
                    // would drop, so Gson can fill BasicRsp.data as an OnTimeRsp.
                    Type type = new TypeToken<BasicRsp<OnTimeRsp>>(){}.getType();
                    BasicRsp<OnTimeRsp> basicRsp = new Gson().fromJson(stringData, type);

                    // Status is lowercased before the compare, so "FAIL" or "Fail" also take the
                    // error path; any other status falls through to mapping.
                    if (basicRsp.status.toLowerCase().equals("fail")){
                        // The exception ErrorParser builds from the response is thrown inside map,
                        // so RxJava delivers it as the Single's error.
                        throw new ErrorParser().parseStringList(basicRsp);
                    }

                    return WeatherSettingsMapper.map(basicRsp.data);
                });
    }

    /**
     * Same flow as the on-time call, using RecurringRqt out and RecurringRsp back.
     */
    public Single<WeatherRecurringSettings> getWeatherSettingsRecurring(WeatherRecurringSettingsInfo weatherSettings){

        RecurringRqt recurringRqt = WeatherSettingsMapper.map(weatherSettings);
        return hostUrlFRemProvider.getHostUrl()
                .flatMap(baseUrl -> retrofitServiceProvider.getRetrofitService(baseUrl).recurringSendSettings(recurringRqt))
                .map(ResponseBody::string)
                .map((stringData) -> {

                    Type type = new TypeToken<BasicRsp<RecurringRsp>>(){}.getType();
                    BasicRsp<RecurringRsp> basicRsp = new Gson().fromJson(stringData, type);

                    if (basicRsp.status.toLowerCase().equals("fail")){
                        throw new ErrorParser().parseStringList(basicRsp);
                    }

                    return WeatherSettingsMapper.map(basicRsp.data);
                });
    }

    /**
     * Same flow as the on-time call, using GlobalRqt out and GlobalRsp back.
     */
    public Single<WeatherGlobalSettings> getWeatherSettingsGlobal(WeatherGlobalSettingsInfo weatherSettings){

        GlobalRqt globalRqt = WeatherSettingsMapper.map(weatherSettings);
        return hostUrlFRemProvider.getHostUrl()
                .flatMap(baseUrl -> retrofitServiceProvider.getRetrofitService(baseUrl).globalSendSettings(globalRqt))
                .map(ResponseBody::string)
                .map((stringData) -> {

                    Type type = new TypeToken<BasicRsp<GlobalRsp>>(){}.getType();
                    BasicRsp<GlobalRsp> basicRsp = new Gson().fromJson(stringData, type);

                    if (basicRsp.status.toLowerCase().equals("fail")){
                        throw new ErrorParser().parseStringList(basicRsp);
                    }

                    return WeatherSettingsMapper.map(basicRsp.data);
                });
    }

    /**
     * Same flow as the on-time call, using ACFRqt out and ACFRsp back.
     */
    public Single<WeatherACFSettings> getWeatherSettingsACF(WeatherACFSettingsInfo weatherSettings){

        ACFRqt acfRqt = WeatherSettingsMapper.map(weatherSettings);
        return hostUrlFRemProvider.getHostUrl()
                .flatMap(baseUrl -> retrofitServiceProvider.getRetrofitService(baseUrl).ACFSendSettings(acfRqt))
                .map(ResponseBody::string)
                .map((stringData) -> {

                    Type type = new TypeToken<BasicRsp<ACFRsp>>(){}.getType();
                    BasicRsp<ACFRsp> basicRsp = new Gson().fromJson(stringData, type);

                    if (basicRsp.status.toLowerCase().equals("fail")){
                        throw new ErrorParser().parseStringList(basicRsp);
                    }

                    return WeatherSettingsMapper.map(basicRsp.data);
                });
    }

    /**
     * Searches locations by name, caches the parsed results and emits them. Starting from
     * Single.just(true).flatMap makes the host URL lookup happen on each subscription rather than
     * when the method is called.
     */
    public Single<List<CitySearchModel>> getSearchLocationList(String location){
        return Single.just(true).flatMap(o -> hostUrlFRemProvider.getHostUrl())
                .map(s -> retrofitServiceProvider.getRetrofitService(s))
                .flatMap((api) -> api.getSearchLocationList(location))
                .map(ResponseBody::string)
                .map(locationListStr -> {
                    JSONObject obj = new JSONObject(locationListStr);
                    // Unlike the settings calls, this compare is case-sensitive, and
                    // JSONObject.get throws JSONException when the reply has no status key; either
                    // way the Single fails. The thrown Exception carries no message.
                    if (obj.get("status").equals("fail")) {
                        throw new Exception();
                    }
                    // The data field is taken as text and parsed again by Gson into
                    // CitySearchResponse entries.
                    String data = obj.getString("data");

                    Gson gson = new GsonBuilder()
                            .create();
                    Type userType = new TypeToken<List<CitySearchResponse>>() {}.getType();
                    List<CitySearchResponse> list = gson.fromJson(data, userType);
                    List<CitySearchModel> mapperList = new CitySearchResponseMapper().map(list);
                    // Results are saved before they are emitted, so the cache is written even when
                    // the subscriber ignores the list.
                    new CitySearchResponseDao().save(mapperList);

                    Log.i("@@@", "list.size()=" + list.size());

                    return mapperList;
                });
    }

    /**
     * Runs the same search request, parsing and cache save as getSearchLocationList, but emits the
     * constant "k" instead of the list, so callers learn only of success or failure.
     */
    public Single<String> setCurrentLocation(String location){
        return Single.just(true).flatMap(o -> hostUrlFRemProvider.getHostUrl())
                .map(s -> retrofitServiceProvider.getRetrofitService(s))
                .flatMap((api) -> api.getSearchLocationList(location))
                .map(ResponseBody::string)
                .map(locationListStr -> {
                    JSONObject obj = new JSONObject(locationListStr);
                    if (obj.get("status").equals("fail")) {
                        throw new Exception();
                    }
                    String data = obj.getString("data");

                    Gson gson = new GsonBuilder()
                            .create();
                    Type userType = new TypeToken<List<CitySearchResponse>>() {}.getType();
                    List<CitySearchResponse> list = gson.fromJson(data, userType);
                    List<CitySearchModel> mapperList = new CitySearchResponseMapper().map(list);
                    new CitySearchResponseDao().save(mapperList);

                    Log.i("@@@", "list.size()=" + list.size());

                    return "k";
                });
    }
}
