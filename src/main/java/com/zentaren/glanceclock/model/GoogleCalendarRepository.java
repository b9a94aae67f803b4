/*
 * Reads and changes the Google Calendar app settings. getSettings fetches from GoogleCalendarNet
 * and caches the result in GoogleCalendarDao; each setter except asOnTimeChange first updates the
 * cached model, creating one if none is stored, and then returns the server request as a Single.
 * The local save happens when the method is called, before the request is subscribed, so a failed
 * or unsubscribed request leaves the cache ahead of the server. No method here adds a scheduler.
 */
package com.zentaren.glanceclock.model;

import com.zentaren.glanceclock.activities.store.apps.google_calendar.model.GoogleCalendarSettingModel;
import com.zentaren.glanceclock.activities.store.apps.google_calendar.model.SoundSettings;
import com.zentaren.glanceclock.activities.store.apps.google_calendar.realm.GoogleCalendarDao;
import com.zentaren.glanceclock.helper.firebase.FirebaseTokenProvider;
import com.zentaren.glanceclock.helper.realm.AppDao;
import com.zentaren.glanceclock.net.api.GoogleCalendarNet;
import com.zentaren.glanceclock.net.entity.rqt.GoogleCalendarSettingsRequest;
import com.zentaren.glanceclock.utils.DateTimeUtils;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class GoogleCalendarRepository {

    private GoogleCalendarNet api = new GoogleCalendarNet();
    private Scheduler schedulersIo = Schedulers.io();
    private FirebaseTokenProvider firebaseTokenProvider = new FirebaseTokenProvider();
    private final DateTimeUtils dateTimeUtils = new DateTimeUtils();
    private final AppDao appDao = new AppDao();


    /**
     * Saves each fetched model to the cache before passing it on.
     */
    public Single<GoogleCalendarSettingModel> getSettings() {
        return api.getSettings()
                .map(response -> {

                    new GoogleCalendarDao().save(response);

                    return response;
                });
    }


    /**
     * Sends a settings request with only the selected-calendars id and returns the server's raw
     * reply.
     */
    public Single<String> getCalendarList() {

        GoogleCalendarSettingsRequest request = new GoogleCalendarSettingsRequest();
        request.settingId = "google_calendar_selected_calendars";
        return api.setSettings(request);
    }


    /**
     * Toggles calendar events as notifications, both in the cache and on the server.
     */
    public Single<String> asNotificationChange(boolean isEnable) {

        GoogleCalendarSettingsRequest request = new GoogleCalendarSettingsRequest();
        request.settingId = "google_calendar_as_notification";
        request.enabled = isEnable;

        // Load, then create if missing, then save: one pattern repeated by each local update
        // below.
        GoogleCalendarDao googleCalendarDao = new GoogleCalendarDao();
        GoogleCalendarSettingModel googleCalendarSettingModel = googleCalendarDao.get();
        if (googleCalendarSettingModel == null) {
            googleCalendarSettingModel = new GoogleCalendarSettingModel();
        }
        googleCalendarSettingModel.setNotification(isEnable);
        googleCalendarDao.save(googleCalendarSettingModel);

        return api.setSettings(request);
    }


    /**
     * Same as asNotificationChange, but for the acf setting.
     */
    public Single<String> asClockFaceChange(boolean isEnable) {

        GoogleCalendarSettingsRequest request = new GoogleCalendarSettingsRequest();
        request.settingId = "google_calendar_acf";
        request.enabled = isEnable;

        GoogleCalendarDao googleCalendarDao = new GoogleCalendarDao();
        GoogleCalendarSettingModel googleCalendarSettingModel = googleCalendarDao.get();
        if (googleCalendarSettingModel == null) {
            googleCalendarSettingModel = new GoogleCalendarSettingModel();
        }
        googleCalendarSettingModel.setAcf(isEnable);
        googleCalendarDao.save(googleCalendarSettingModel);

        return api.setSettings(request);
    }

    /**
     * The interval and the from/to strings go both into the request and into the cached recurring
     * section.
     */
    public Single<String> recurringSettingChange(boolean isEnable, int interval, String from, String to) {

        GoogleCalendarSettingsRequest request = new GoogleCalendarSettingsRequest();
        request.settingId = "google_calendar_recurring";
        request.enabled = isEnable;

        GoogleCalendarSettingsRequest.RecurringSetting recurringSetting = new GoogleCalendarSettingsRequest.RecurringSetting();

        recurringSetting.interval = interval;
        recurringSetting.start = from;
        recurringSetting.end = to;

        request.settings = recurringSetting;


        GoogleCalendarDao googleCalendarDao = new GoogleCalendarDao();
        GoogleCalendarSettingModel googleCalendarSettingModel = googleCalendarDao.get();
        // With no stored model yet, a new one (which has a recurring section) is created and saved.
        if (googleCalendarSettingModel == null) {
            googleCalendarSettingModel = new GoogleCalendarSettingModel();
        }

        googleCalendarSettingModel.getGoogleCalendarRecurring().setInterval(interval);
        googleCalendarSettingModel.getGoogleCalendarRecurring().setStartTime(from);
        googleCalendarSettingModel.getGoogleCalendarRecurring().setEndTime(to);
        googleCalendarSettingModel.getGoogleCalendarRecurring().setEnabled(isEnable);
        googleCalendarDao.save(googleCalendarSettingModel);


        return api.setSettings(request);
    }

    /**
     * Only tells the server; the cached model is left unchanged.
     */
    public Single<String> asOnTimeChange(boolean isEnable) {

        GoogleCalendarSettingsRequest request = new GoogleCalendarSettingsRequest();
        request.settingId = "google_calendar_scheduled";
        request.enabled = isEnable;

        return api.setSettings(request);
    }

    public Single<String> whenChange(boolean isEnable, String time) {

        GoogleCalendarSettingsRequest request = new GoogleCalendarSettingsRequest();
        // Uses the same setting id as asOnTimeChange, with the time added as the settings body.
        request.settingId = "google_calendar_scheduled";
        request.enabled = isEnable;

        CalendarSettingsWhen calendarSettingsWhen = new CalendarSettingsWhen();
        calendarSettingsWhen.time = time;

        request.settings = calendarSettingsWhen;

        GoogleCalendarDao googleCalendarDao = new GoogleCalendarDao();
        GoogleCalendarSettingModel googleCalendarSettingModel = googleCalendarDao.get();
        if (googleCalendarSettingModel == null) {
            googleCalendarSettingModel = new GoogleCalendarSettingModel();
        }
        googleCalendarSettingModel.setWhenTime(time);
        googleCalendarDao.save(googleCalendarSettingModel);

        return api.setSettings(request);
    }


    /**
     * Sets the global sound status; request.enabled is left at its default.
     */
    public Single<String> onSoundChange(String status) {


        GoogleCalendarSettingsRequest request = new GoogleCalendarSettingsRequest();
        request.settingId = "google_calendar_global";

        SoundSettings soundSettings = new SoundSettings();
        soundSettings.setSound(status);

        request.settings = soundSettings;

        GoogleCalendarDao googleCalendarDao = new GoogleCalendarDao();
        GoogleCalendarSettingModel googleCalendarSettingModel = googleCalendarDao.get();

        if (googleCalendarSettingModel == null) {
            googleCalendarSettingModel = new GoogleCalendarSettingModel();
        }

        googleCalendarSettingModel.setSound(status);


        googleCalendarDao.save(googleCalendarSettingModel);

        return api.setSettings(request);
    }
}
