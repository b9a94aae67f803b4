/*
 * Pairs the weather settings view, which adds only showLoader to BaseView, with an abstract
 * presenter that has one handler per settings kind: ACF, global, on-time and recurring.
 */
package com.zentaren.glanceclock.activities.store.apps.weather;

import com.zentaren.glanceclock.base.BasePresenter;
import com.zentaren.glanceclock.base.BaseView;

import strcmp.com.common.domain.WeatherACFSettingsInfo;
import strcmp.com.common.domain.WeatherGlobalSettingsInfo;
import strcmp.com.common.domain.WeatherOnTimeSettingsInfo;
import strcmp.com.common.domain.WeatherRecurringSettingsInfo;

public class WeatherSettingsContract {

    public interface View extends BaseView {

        void showLoader();

    }

    /**
     * Each handler receives a fully built settings info object. WeatherActivity's fragment builds
     * these from its switch toggles.
     */
    public static abstract class Presenter extends BasePresenter<WeatherSettingsContract.View> {

        public abstract void onWeatherACFSettingsChanged(WeatherACFSettingsInfo info);

        public abstract void onWeatherGlobalSettingsChanged(WeatherGlobalSettingsInfo info);

        public abstract void onWeatherOnTimeSettingsChanged(WeatherOnTimeSettingsInfo info);

        public abstract void onWeatherRecurringSettingsChanged(WeatherRecurringSettingsInfo info);

    }

}
