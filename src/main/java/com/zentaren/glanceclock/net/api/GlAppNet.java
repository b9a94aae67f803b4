/*
 * Fetches the clock's app catalogue, app categories and per-app enabled flags from a server whose
 * base URL is resolved on each subscription, and stores categories and apps through the Realm
 * DAOs. Every call follows the same chain: resolve the host URL, get a GlAppApi for it, read the
 * body as a string, then check the JSON envelope's "status" field before Gson parses its "data".
 * getApp combines two of these chains: it filters the catalogue to supported ids, then zips it
 * with getEnableDisableAppsStatus so each kept app takes the server's enabled flag before being
 * saved. Every method returns a cold Single with no scheduler applied, so nothing is sent until a
 * caller subscribes.
 */
package com.zentaren.glanceclock.net.api;

import android.annotation.SuppressLint;
import android.util.Log;

import com.zentaren.glanceclock.activities.store.item.AppModel;
import com.zentaren.glanceclock.activities.store.item.Category;
import com.zentaren.glanceclock.helper.realm.AppDao;
import com.zentaren.glanceclock.helper.realm.CategoryDao;
import com.zentaren.glanceclock.model.AuthRepository;
import com.zentaren.glanceclock.net.api.retrofit.GlAppApi;
import com.zentaren.glanceclock.net.entity.rqt.GlAppIsEnableRequest;
import com.zentaren.glanceclock.net.entity.rsp.AppCategoryResponse;
import com.zentaren.glanceclock.net.entity.rsp.AppResponse;
import com.zentaren.glanceclock.net.entity.rsp.AppResponseMapper;
import com.zentaren.glanceclock.net.entity.rsp.AppsIsMyStatusResponse;
import com.zentaren.glanceclock.net.mapper.AuthMapper;
import com.zentaren.glanceclock.net.utils.ErrorParser;
import com.zentaren.glanceclock.net.utils.HostUrlFRemProvider;
import com.zentaren.glanceclock.net.utils.NetConnectionUtil;
import com.zentaren.glanceclock.net.utils.RetrofitServiceProvider;
import com.zentaren.glanceclock.net.utils.UserInfoChecker;
import com.zentaren.glanceclock.utils.DateTimeUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class GlAppNet {

    /**
     * Yields a GlAppApi for whichever host URL the chain resolves, so a change of host is picked
     * up on the next call.
     */
    private RetrofitServiceProvider<GlAppApi> retrofitServiceProvider = new RetrofitServiceProvider<>(GlAppApi.class);
    private ErrorParser errorParser = new ErrorParser();
    private HostUrlFRemProvider hostUrlFRemProvider = new HostUrlFRemProvider();
    private NetConnectionUtil netConnectionUtil = new NetConnectionUtil();
    private DateTimeUtils dateTimeUtils = new DateTimeUtils();
    private AuthRepository authRepository;
    private AuthMapper authMapper = new AuthMapper();
    private UserInfoChecker userInfoChecker = new UserInfoChecker();

    private Scheduler schedulersIo = Schedulers.io();

    /**
     * Shared by getAppCategory and getApp to turn the parsed response lists into the app and
     * category models that the DAOs save.
     */
    AppResponseMapper appResponseMapper = new AppResponseMapper();

    @SuppressLint("CheckResult")
    public Single<String> getAppCategory()  {

        // Starting from Single.just defers the host URL lookup to subscription time, so each
        // subscriber resolves the host afresh.
        return Single.just(true).flatMap(b-> hostUrlFRemProvider.getHostUrl())
                .map(hostUrl->retrofitServiceProvider.getRetrofitService(hostUrl))
                .flatMap(glAppApi -> glAppApi.getAppCategory())
                .map(ResponseBody::string)
                .map(responseString->{
                    JSONObject responseJsonObject = new JSONObject(responseString);
                    String responseBodyStr;

                    // A "fail" status is not an error here: the save is skipped and the Single
                    // still emits "k". JSONObject.get throws JSONException when "status" is
                    // absent, which does fail the Single.
                    if (!responseJsonObject.get("status").equals("fail")) {
                        responseBodyStr = responseJsonObject.getString("data");
                        Gson gson = new GsonBuilder().create();
                        Type appResponseType = new TypeToken<List<AppCategoryResponse>>() {
                        }.getType();

                        // The anonymous TypeToken subclass keeps the List element type that a
                        // plain class literal would erase, so Gson builds AppCategoryResponse
                        // items rather than generic maps.
                        List<AppCategoryResponse> list = gson.fromJson(responseBodyStr,appResponseType);

                        List<Category> categories = appResponseMapper.mapCategory(list);
                        CategoryDao categoryDao = new CategoryDao();
                        // Categories are saved only after a non-fail response; an empty "data"
                        // array maps to an empty list and is saved as such.
                        categoryDao.save(categories);
                        Log.i("@@@","list.size()="+list.size());
                    }
                    return "k";
                });
    }


    @SuppressLint("CheckResult")
    public Single<String> getApp()  {
        // Only assembled here; the status request goes out when zipWith below subscribes to it
        // alongside the catalogue chain.
        Single<List<AppsIsMyStatusResponse>> getEnableDisableAppsStatus = getEnableDisableAppsStatus();

        return Single.just(true).flatMap(b-> hostUrlFRemProvider.getHostUrl())
                .map(hostUrl->retrofitServiceProvider.getRetrofitService(hostUrl))
                .flatMap(glAppApi -> glAppApi.getApp())
                .map(ResponseBody::string)
                .map(responseString->{
                        JSONObject responseJsonObject = new JSONObject(responseString);
                        String responseBodyStr;

                        // Unlike getAppCategory, a "fail" status errors the Single, so no apps are
                        // saved and the zip never produces a value.
                        if (responseJsonObject.get("status").equals("fail")) {
                            throw new Exception("responseBodyStr");
                        }
                        responseBodyStr = responseJsonObject.getString("data");
                        Gson gson = new GsonBuilder().create();
                        Type appResponseType = new TypeToken<List<AppResponse>>() {
                        }.getType();

                        List<AppResponse> list = gson.fromJson(responseBodyStr,appResponseType);

                        return appResponseMapper.map(list);
                    })
                .flatMapObservable(Observable::fromIterable)
                .filter(appModel -> {
                    // Every app starts disabled, so one with no matching status entry is saved
                    // disabled; the filter keeps only ids that isAppExist accepts.
                    appModel.setEnable(false);
                    boolean exist = isAppExist(appModel);
                    if(!exist){
                        appModel.setEnable(false);
                    }
                    return exist;
                })
                .toList()
                .zipWith(getEnableDisableAppsStatus, (apps, statuses) -> {

                    // Nested scan of apps by statuses; when several statuses share an app's
                    // settingId the last one wins. If either request fails, the zip fails and this
                    // block does not run.
                    for (AppModel appModel :apps){
                        for (AppsIsMyStatusResponse appsIsMystatusResponse:statuses){
                            if(appModel.getId().equals(appsIsMystatusResponse.settingId)){
                                appModel.setEnable(appsIsMystatusResponse.enabled);
                            }
                        }
                    }

                    // Apps are saved only after their flags are merged; on success the Single
                    // emits the empty string.
                    AppDao appDao = new AppDao();
                    appDao.save(apps);
                    return "";
                });
    }

    /**
     * Whitelist of supported ids: google_calendar, calls, date_time, alarm and weather pass;
     * interval_timer, countdown_timer, ifttt and any id not listed are dropped. A null id makes
     * the string switch throw NullPointerException.
     */
    private boolean isAppExist(AppModel appModel) {
        switch (appModel.getId()) {
            case "google_calendar" :
                return true;
            case "calls" :
                return true;
            case "date_time" :
                return true;
            case "alarm":
                return true;
            case "interval_timer":
                return false;
            case "countdown_timer":
                return false;
            case "weather":
                return true;
            case "ifttt":
                return false;
        }

        return false;
    }


    /**
     * Sends one app's enabled flag. "k" is emitted when the body parses as JSON and its status is
     * not "fail"; a "fail" status, transport or parse errors fail the Single.
     */
    @SuppressLint("CheckResult")
    public Single<String> setGlAppIsEnable(String settingId,Boolean isEnable) {
        // Built once at call time, so every subscription to the returned Single sends the same
        // settingId and flag.
        GlAppIsEnableRequest glAppIsEnableRequest = new GlAppIsEnableRequest();
        glAppIsEnableRequest.isEnable = isEnable;
        glAppIsEnableRequest.settingId = settingId;

        return Single.just(true).flatMap(b-> hostUrlFRemProvider.getHostUrl())
                .map(hostUrl->retrofitServiceProvider.getRetrofitService(hostUrl))
                .flatMap(glAppApi -> glAppApi.setGlAppIsEnable(glAppIsEnableRequest))
                .map(ResponseBody::string)
                .map(responseString->{
                    JSONObject responseJsonObject = new JSONObject(responseString);
                    if (responseJsonObject.get("status").equals("fail")) {
                        throw new Exception("error");
                    }
                    return "k";
                });
    }


    @SuppressLint("CheckResult")
    public Single<List<AppsIsMyStatusResponse>> getEnableDisableAppsStatus()  {

        // Used on its own and from getApp's zip; a "fail" or missing status errors the Single,
        // otherwise the parsed "data" list is emitted without being stored.
        return Single.just(true).flatMap(b-> hostUrlFRemProvider.getHostUrl())
                .map(hostUrl->retrofitServiceProvider.getRetrofitService(hostUrl))
                .flatMap(glAppApi -> glAppApi.getEnableDisableAppsStatus())
                .map(ResponseBody::string)
                .map(responseString->{
                    JSONObject responseJsonObject = new JSONObject(responseString);
                    String responseBodyStr;

                    if (responseJsonObject.get("status").equals("fail")) {
                        throw new Exception("error");
                    }
                    responseBodyStr = responseJsonObject.getString("data");
                    Gson gson = new GsonBuilder().create();
                    Type appResponseType = new TypeToken<List<AppsIsMyStatusResponse>>() {
                    }.getType();

                    List<AppsIsMyStatusResponse> list = gson.fromJson(responseBodyStr,appResponseType);

                    return list;
                    });
    }

}
