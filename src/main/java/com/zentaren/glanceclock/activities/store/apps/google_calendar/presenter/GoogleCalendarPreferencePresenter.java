/*
 * Mediates between the calendar preference screen and GoogleCalendarRepository. bind stores the
 * view and first shows the settings cached in Realm. It then requests the calendar list and the
 * remote settings, which replace the shown values once they arrive on the main thread. Each change
 * handler forwards one user choice to the repository, observes on the main thread and only prints
 * failures. bind must run before anything else, because setSettings dereferences the stored view.
 */
package com.zentaren.glanceclock.activities.store.apps.google_calendar.presenter;

import android.util.Log;

import com.zentaren.glanceclock.activities.store.apps.google_calendar.GoogleCalendarPreferenceViewI;
import com.zentaren.glanceclock.activities.store.apps.google_calendar.model.GoogleCalendarSettingModel;
import com.zentaren.glanceclock.activities.store.apps.google_calendar.realm.GoogleCalendarDao;
import com.zentaren.glanceclock.model.GoogleCalendarRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class GoogleCalendarPreferencePresenter implements GoogleCalendarPreferencePresenterI {

    /**
     * One repository per presenter; every remote call here goes through it.
     */
    private final GoogleCalendarRepository calendarRepository = new GoogleCalendarRepository();

    private GoogleCalendarPreferenceViewI view;

    /**
     * Latest values from the three time setters. Each setter stores one value and then calls
     * sendTimeInfo.
     */
    private String timeInterval, startTime, endTime;
    private boolean isSwitched;

    @Override
    public void bind(GoogleCalendarPreferenceViewI view) {
        this.view = view;
        // Shows cached values at once. get returns null when nothing is stored, and setSettings
        // then does nothing.
        setSettings(new GoogleCalendarDao().get());
        // The response is discarded; only an error is printed.
        calendarRepository.getCalendarList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {},
                        Throwable::printStackTrace);

        // Runs after the cached values are applied, so the remote settings overwrite them when the
        // call succeeds.
        getSettings();
    }

    private void getSettings(){
        // setSettings sits in doOnSuccess after observeOn, so view updates happen on the main
        // thread. The subscriber itself does nothing.
        calendarRepository.getSettings()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(settingModel -> GoogleCalendarPreferencePresenter.this.setSettings(settingModel))
                .subscribe(response -> {
                }, Throwable::printStackTrace);
    }
    /**
     * A null model leaves the view untouched. A disconnected model only updates the connected
     * state and leaves the other controls as they were. For example, a model with connected false
     * and sound "Radar" shows disconnected and does not set the sound.
     */
    private void setSettings(GoogleCalendarSettingModel calendarSettingModel) {
        if(calendarSettingModel != null){
            view.setConnected(calendarSettingModel.isConnected());
            if(calendarSettingModel.isConnected()){
                view.setSound(calendarSettingModel.getSound());
                view.setAcf(calendarSettingModel.isAcf());
                Log.i("@@@","isAcf()="+calendarSettingModel.isAcf());
                view.setOnTime(calendarSettingModel.isScheduled());
                view.setNotification(calendarSettingModel.isNotification());
                view.setWhenTime(calendarSettingModel.getWhenTime());
                // Requires a non-null nested recurring record, which the model's constructor
                // supplies.
                view.setRecurring(calendarSettingModel.getGoogleCalendarRecurring().isEnabled());
                view.setStartTime(calendarSettingModel.getGoogleCalendarRecurring().getStartTime());
                view.setEndTime(calendarSettingModel.getGoogleCalendarRecurring().getEndTime());
                view.setInterval(String.valueOf(calendarSettingModel.getGoogleCalendarRecurring().getInterval()));

            }
        }

    }





    @Override
    public void onRecurringSettingChange(boolean isChecked) {
        // Only the on/off flag comes from the user. The interval of 60 and the window from 00:00
        // to 23:59 are fixed here.
        calendarRepository.recurringSettingChange(isChecked,60, "00:00","23:59")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {},
                        Throwable::printStackTrace);


    }

    @Override
    public void onAsClockFaceChange(boolean isChecked) {
        calendarRepository.asClockFaceChange(isChecked)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {},
                        Throwable::printStackTrace);
    }

    @Override
    public void onAsOnTimeChange(boolean isChecked) {

        calendarRepository.asOnTimeChange(isChecked)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {},
                        Throwable::printStackTrace);

    }

    @Override
    public void onWhenChange(String time) {
        // Always sends true together with the chosen time.
        calendarRepository.whenChange(true,time)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {},
                        Throwable::printStackTrace);

    }

    @Override
    public void onAsNotificationChange(boolean isChecked) {
        calendarRepository.asNotificationChange(isChecked)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {},
                        Throwable::printStackTrace);

    }

    @Override
    public void onSoundSelect(String sound) {
        calendarRepository.onSoundChange(sound)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {},
                        Throwable::printStackTrace);




    }

    @Override
    public void setStartTime(String time) {
        // The value is kept in the presenter; the repository is not called here.
        startTime = time;
        sendTimeInfo();
    }

    @Override
    public void setEndTime(String time) {
        endTime = time;
        sendTimeInfo();
    }

    @Override
    public void onTimeIntervalChange(String time) {
        timeInterval = time;
        sendTimeInfo();
    }
    private void sendTimeInfo() {


    }
}
