/*
 * Implements SettingWeather by handing each settings object to one WeatherSettingsApi call. Every
 * method applies subscribeOn(Schedulers.io()), so subscribing from the UI thread does not block
 * it. Results arrive on an io thread unless the caller adds observeOn. The class keeps no state
 * besides the single API instance it creates when it is constructed.
 */
package com.zentaren.glanceclock.model;

import com.zentaren.glanceclock.activities.store.apps.weather.model.CitySearchModel;
import com.zentaren.glanceclock.net.api.WeatherSettingsApi;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import strcmp.com.common.domain.WeatherACFSettings;
import strcmp.com.common.domain.WeatherACFSettingsInfo;
import strcmp.com.common.domain.WeatherGlobalSettings;
import strcmp.com.common.domain.WeatherGlobalSettingsInfo;
import strcmp.com.common.domain.WeatherOnTimeSettings;
import strcmp.com.common.domain.WeatherOnTimeSettingsInfo;
import strcmp.com.common.domain.WeatherRecurringSettings;
import strcmp.com.common.domain.WeatherRecurringSettingsInfo;

public class WeatherSettingsRepository implements ModelContract.SettingWeather {
    @NonNull
    private WeatherSettingsApi weatherSettingsApi = new WeatherSettingsApi();

    @Override
    public Single<WeatherOnTimeSettings> onTimeSendSettings(WeatherOnTimeSettingsInfo weatherOnTimeSettings) {
        return weatherSettingsApi.getWeatherSettingsOnTime(weatherOnTimeSettings).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<WeatherRecurringSettings> recurringSendSettings(WeatherRecurringSettingsInfo weatherRecurringSettings) {
        return weatherSettingsApi.getWeatherSettingsRecurring(weatherRecurringSettings).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<WeatherACFSettings> ACFSendSettings(WeatherACFSettingsInfo weatherACFSettings) {
        return weatherSettingsApi.getWeatherSettingsACF(weatherACFSettings).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<WeatherGlobalSettings> globalSendSettings(WeatherGlobalSettingsInfo weatherGlobalSettings) {
        return weatherSettingsApi.getWeatherSettingsGlobal(weatherGlobalSettings).subscribeOn(Schedulers.io());
    }

    /**
     * This is outside the contract. It returns the search matches for a free-text location, so
     * callers need this concrete type and not a SettingWeather reference.
     */
    public Single<List<CitySearchModel>> getLocationList(String location) {
        return weatherSettingsApi.getSearchLocationList(location).subscribeOn(Schedulers.io());
    }

    /**
     * Also outside the contract. It sends only the chosen location id, and the result is the
     * server's String reply, delivered on the io scheduler like the other methods.
     */
    public Single<String> setCurrentLocation(String locationId) {
        return weatherSettingsApi.setCurrentLocation(locationId).subscribeOn(Schedulers.io());
    }
}
