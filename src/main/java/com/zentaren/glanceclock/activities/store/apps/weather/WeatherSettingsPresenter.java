/*
 * Forwards each weather settings object to WeatherSettingsRepository and reports failures to the
 * attached view. Every handler uses the repository created in onStart, so onStart must have run
 * before any handler is called. Results are observed on the Android main thread, and each
 * subscription is registered through addDisposable.
 */
package com.zentaren.glanceclock.activities.store.apps.weather;

import com.zentaren.glanceclock.model.WeatherSettingsRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

import strcmp.com.common.domain.WeatherACFSettingsInfo;
import strcmp.com.common.domain.WeatherGlobalSettingsInfo;
import strcmp.com.common.domain.WeatherOnTimeSettingsInfo;
import strcmp.com.common.domain.WeatherRecurringSettingsInfo;

public class WeatherSettingsPresenter extends WeatherSettingsContract.Presenter {

    /**
     * Null until onStart assigns it; onStop leaves it in place.
     */
    private WeatherSettingsRepository weatherSettingsModel;

    public WeatherSettingsPresenter(){

    }

    @Override
    public void onWeatherACFSettingsChanged(WeatherACFSettingsInfo info) {
        // Success values are ignored. On failure the view gets onError only if one is still
        // attached, and in this handler the stack trace is also printed only in that case.
        addDisposable(weatherSettingsModel.ACFSendSettings(info)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(weatherACFSettings -> { },
                        throwable -> {
                            if (getView() != null) {
                                getView().onError(throwable);
                                throwable.printStackTrace();
                            }
                        }));
    }

    @Override
    public void onWeatherGlobalSettingsChanged(WeatherGlobalSettingsInfo info) {
        addDisposable(weatherSettingsModel.globalSendSettings(info)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(weatherGlobalSettings -> {  },
                        throwable -> {
                            // Unlike the ACF handler, this one prints the trace whether or not a
                            // view is attached, and so do the on-time and recurring handlers.
                            if (getView() != null) {
                                getView().onError(throwable);
                            }
                            throwable.printStackTrace();
                        }));

    }

    @Override
    public void onWeatherOnTimeSettingsChanged(WeatherOnTimeSettingsInfo info) {
        addDisposable(weatherSettingsModel.onTimeSendSettings(info)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(weatherOnTimeSettings ->  {  },
                        throwable -> {
                            if (getView() != null) {
                                getView().onError(throwable);
                            }
                            throwable.printStackTrace();
                        }));
    }

    @Override
    public void onWeatherRecurringSettingsChanged(WeatherRecurringSettingsInfo info) {
        addDisposable(weatherSettingsModel.recurringSendSettings(info)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(weatherRecurringSettings ->  {  },
                        throwable -> {
                            if (getView() != null) {
                                getView().onError(throwable);
                            }
                            throwable.printStackTrace();
                        }));
    }


    @Override
    protected void onStart() {
        // Each start creates a new repository that replaces the previous one.
        weatherSettingsModel = new WeatherSettingsRepository();
    }

    @Override
    protected void onStop() {

    }

}
