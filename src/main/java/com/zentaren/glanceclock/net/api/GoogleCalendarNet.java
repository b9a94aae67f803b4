/*
 * Reads and writes the Google Calendar app's settings on a server whose host URL
 * HostUrlFRemProvider resolves. checkIsConnected takes the connection flag from the app catalogue
 * response, picking the one "google_calendar" entry. getSettings walks the settings array by
 * setting_id into a GoogleCalendarSettingModel and zips it with that flag, so both requests must
 * succeed for a result. setSettings sends a settings request and checks only the status envelope.
 * getSettings and setSettings subscribe on the io scheduler; checkIsConnected runs wherever its
 * caller subscribes it.
 */
package com.zentaren.glanceclock.net.api;

import android.annotation.SuppressLint;

import com.zentaren.glanceclock.activities.store.apps.google_calendar.model.GoogleCalendarRecurring;
import com.zentaren.glanceclock.activities.store.apps.google_calendar.model.GoogleCalendarSettingModel;
import com.zentaren.glanceclock.model.AuthRepository;
import com.zentaren.glanceclock.net.api.retrofit.GoogleCalendarApi;
import com.zentaren.glanceclock.net.entity.rqt.GoogleCalendarSettingsRequest;
import com.zentaren.glanceclock.net.entity.rsp.AppResponse;
import com.zentaren.glanceclock.net.entity.rsp.AppResponseMapper;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleCalendarNet {
  private RetrofitServiceProvider<GoogleCalendarApi> retrofitServiceProvider = new RetrofitServiceProvider<>(GoogleCalendarApi.class);
  private ErrorParser errorParser = new ErrorParser();
  private HostUrlFRemProvider hostUrlFRemProvider = new HostUrlFRemProvider();
  private NetConnectionUtil netConnectionUtil = new NetConnectionUtil();
  private DateTimeUtils dateTimeUtils = new DateTimeUtils();
  private AuthRepository authRepository;
  private AuthMapper authMapper = new AuthMapper();
  private UserInfoChecker userInfoChecker = new UserInfoChecker();

  private Scheduler schedulersIo = Schedulers.io();

  AppResponseMapper appResponseMapper = new AppResponseMapper();

  @SuppressLint("CheckResult")
  public Single<Boolean> checkIsConnected() {
    return Single.just(true).flatMap(b -> hostUrlFRemProvider.getHostUrl())
        .map(hostUrl -> retrofitServiceProvider.getRetrofitService(hostUrl))
        .flatMap(calendarApi -> calendarApi.getApp())
        .map(ResponseBody::string)
        .map(responseString -> {
          JSONObject responseJsonObject = new JSONObject(responseString);
          String responseBodyStr;

          if (responseJsonObject.get("status").equals("fail")) {
            throw new Exception("responseBodyStr");
          }
          responseBodyStr = responseJsonObject.getString("data");
          Gson gson = new GsonBuilder().create();
          Type appResponseType = new TypeToken<List<AppResponse>>() {
          }.getType();

          List<AppResponse> list = gson.fromJson(responseBodyStr, appResponseType);

          // singleOrError below needs exactly one google_calendar entry: none fails the Single
          // with NoSuchElementException and two or more fail it with IllegalArgumentException.
          return list;
        })
        .flatMapObservable(Observable::fromIterable)
        .filter(appModel -> appModel.getId().equals("google_calendar"))
        .map(appModel -> appModel.getConnected())
        .singleOrError();
  }


  @SuppressLint("CheckResult")
  public Single<GoogleCalendarSettingModel> getSettings() {
    // Built but not subscribed here; the zip below subscribes to it together with
    // checkIsConnected.
    Single<GoogleCalendarSettingModel> rsp = Single.just(true).flatMap(b-> hostUrlFRemProvider.getHostUrl())
        .map(hostUrl-> retrofitServiceProvider.getRetrofitService(hostUrl))
        .flatMap(calendarApi -> calendarApi.getSettings())
        .map(ResponseBody::string)
        .map(responseString->{
          GoogleCalendarSettingModel googleCalendarSettingModel = new GoogleCalendarSettingModel();

          JSONObject responseJsonObject = new JSONObject(responseString);
          // On a "fail" status the loop is skipped and an all-default model is emitted rather than
          // an error, so a failed read shows up only as default settings.
          if (!responseJsonObject.get("status").equals("fail")) {
            JSONArray data = responseJsonObject.getJSONArray("data");
            int size = data.length();
            for(int i=0;i<size;i++){
              JSONObject jsonObject = data.getJSONObject(i);
              GoogleCalendarRecurring googleCalendarRecurring;
              // Entries are dispatched by setting_id; google_calendar_selected_calendars and
              // unknown ids are ignored, and a later entry with the same id overwrites an earlier
              // one. A missing key inside a handled entry throws JSONException and fails the
              // Single.
              switch (jsonObject.getString("setting_id")) {
                case "google_calendar_recurring":
                  googleCalendarRecurring = new GoogleCalendarRecurring();
                  googleCalendarRecurring.setEnabled(jsonObject.getBoolean("enabled"));
                  JSONObject recurringSettings = jsonObject.getJSONObject("settings");
                  // Interval is read as an int, while start and end stay strings in whatever
                  // format the server sent.
                  googleCalendarRecurring.setInterval(recurringSettings.getInt("interval"));
                  googleCalendarRecurring.setStartTime(recurringSettings.getString("start"));
                  googleCalendarRecurring.setEndTime(recurringSettings.getString("end"));
                  googleCalendarSettingModel.setGoogleCalendarRecurring(googleCalendarRecurring);
                  break;
                case "google_calendar_global":
                  String sound = jsonObject.getJSONObject("settings").getString("sound");
                  googleCalendarSettingModel.setSound(sound);
                  break;
                case "google_calendar_as_notification":
                  boolean aNotification = jsonObject.getBoolean("enabled");
                  googleCalendarSettingModel.setNotification(aNotification);
                  break;
                case "google_calendar_selected_calendars":
                  break;
                case "google_calendar_scheduled":
                  boolean scheduled = jsonObject.getBoolean("enabled");
                  googleCalendarSettingModel.setScheduled(scheduled);
                  JSONObject scheduledSettings = jsonObject.getJSONObject("settings");
                  String time = scheduledSettings.getString("time");
                  googleCalendarSettingModel.setWhenTime(time);
                  break;
                case "google_calendar_acf":
                  boolean acf = jsonObject.getBoolean("enabled");
                  googleCalendarSettingModel.setAcf(acf);
                  break;
              }
            }
          }
          return googleCalendarSettingModel;
        });


    // The zip waits for both requests and fails if either fails; the connection flag then
    // overwrites the model's connected field, and subscribeOn moves both subscriptions onto the io
    // scheduler.
    return checkIsConnected()
        .zipWith(rsp, (connected, googleCalendarSettingModel) -> {
          googleCalendarSettingModel.setConnected(connected);
          return googleCalendarSettingModel;
        })
        .subscribeOn(schedulersIo);
  }


  @SuppressLint("CheckResult")
  public Single<String> setSettings(GoogleCalendarSettingsRequest googleCalendarSettingsRequest) {
    // Unlike the other methods, getHostUrl() is invoked when setSettings is called rather than at
    // subscription; the settings request itself is still sent only on subscription.
    return hostUrlFRemProvider.getHostUrl()
        .flatMap(s -> retrofitServiceProvider.getRetrofitService(s)
            .setSettings(googleCalendarSettingsRequest)
            .map(ResponseBody::string)
            .map(responseString -> {
              JSONObject responseJsonObject = new JSONObject(responseString);

              // Only the status is checked; any non-fail body makes the Single emit the empty
              // string.
              if (responseJsonObject.get("status").equals("fail")) {
                throw new Exception("error");
              }
              Gson gson = new GsonBuilder().create();

              return "";
            }))
        .subscribeOn(schedulersIo);
  }
}
