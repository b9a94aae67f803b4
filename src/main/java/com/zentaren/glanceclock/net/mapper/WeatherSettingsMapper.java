/*
 * Converts weather-notification settings between the network request (Rqt) and response (Rsp)
 * objects and the shared domain types for four kinds: ACF, Global, OnTime and Recurring. Every
 * conversion is a static overload named map, and Java picks it by the argument's static type.
 * Outer mappers call map(src.settings) so that the matching overload converts the nested settings
 * object. Inbound objects become domain objects through builders or setters, and outbound ones are
 * built by assigning public fields on new Rsp or Rqt instances. No state is kept between calls.
 */
package com.zentaren.glanceclock.net.mapper;

import com.zentaren.glanceclock.net.entity.rqt.ACFRqt;
import com.zentaren.glanceclock.net.entity.rqt.ACFSettingsRqt;
import com.zentaren.glanceclock.net.entity.rqt.GlobalRqt;
import com.zentaren.glanceclock.net.entity.rqt.GlobalSettingsRqt;
import com.zentaren.glanceclock.net.entity.rqt.OnTimeRqt;
import com.zentaren.glanceclock.net.entity.rqt.OnTimeSettingsRqt;
import com.zentaren.glanceclock.net.entity.rqt.RecurringRqt;
import com.zentaren.glanceclock.net.entity.rqt.RecurringSettingsRqt;
import com.zentaren.glanceclock.net.entity.rsp.ACFRsp;
import com.zentaren.glanceclock.net.entity.rsp.ACFSettingsRsp;
import com.zentaren.glanceclock.net.entity.rsp.GlobalRsp;
import com.zentaren.glanceclock.net.entity.rsp.GlobalSettingsRsp;
import com.zentaren.glanceclock.net.entity.rsp.OnTimeRsp;
import com.zentaren.glanceclock.net.entity.rsp.OnTimeSettingsRsp;
import com.zentaren.glanceclock.net.entity.rsp.RecurringRsp;
import com.zentaren.glanceclock.net.entity.rsp.RecurringSettingsRsp;

import strcmp.com.common.domain.ACFSettings;
import strcmp.com.common.domain.GlobalSettings;
import strcmp.com.common.domain.OnTimeSettings;
import strcmp.com.common.domain.RecurringSettings;
import strcmp.com.common.domain.WeatherACFSettings;
import strcmp.com.common.domain.WeatherACFSettingsInfo;
import strcmp.com.common.domain.WeatherGlobalSettings;
import strcmp.com.common.domain.WeatherGlobalSettingsInfo;
import strcmp.com.common.domain.WeatherOnTimeSettings;
import strcmp.com.common.domain.WeatherOnTimeSettingsInfo;
import strcmp.com.common.domain.WeatherRecurringSettings;
import strcmp.com.common.domain.WeatherRecurringSettingsInfo;

/**
 * There are no fields, only static overloads sharing one name, so a bare null literal passed to
 * map does not compile because the call is ambiguous. A null variable of a concrete type fails
 * with a NullPointerException at its first field access.
 */
public class WeatherSettingsMapper {

  // ACF
  public static WeatherACFSettings map(ACFRsp src) {
    // The nested settings go through the map overload matching src.settings, and that overload
    // reads fields off its argument. A response with null settings therefore throws before build
    // is reached.
    return new WeatherACFSettings.Builder()
        .enabled(src.enabled)
        .updatedAt(src.updateAt)
        .userId(src.userId)
        .settingsId(src.settingsId)
        .id(src.id)
        .settings(map(src.settings))
        .build();
  }

  /**
   * A request carries no id, userId or update time. The domain info object gets only the converted
   * settings, enabled and settingsId.
   */
  public static WeatherACFSettingsInfo map(ACFRqt src) {
    return new WeatherACFSettingsInfo.Builder()
        .settings(map(src.settings))
        .enabled(src.enabled)
        .settingsId(src.settingsId)
        .build();
  }


  /**
   * Copies ten flags, a text switch and a graphics switch for each of five readings: rain chance,
   * pressure, temperature, wind speed and humidity. A flag added to ACFSettings must also be
   * copied here and in the request overload below, or it arrives unset.
   */
  public static ACFSettings map(ACFSettingsRsp src) {
    ACFSettings res = new ACFSettings();
    res.setChanceOfRainAsGraphics(src.chanceOfRainAsGraphics);
    res.setCurrentPressureAsGraphics(src.currentPressureAsGraphics);
    res.setCurrentTemperatureAsText(src.currentTemperatureAsText);
    res.setCurrentTemperatureAsGraphics(src.currentTemperatureAsGraphics);
    res.setCurrentPressureAsText(src.currentPressureAsText);
    res.setChanceOfRainAsText(src.chanceOfRainAsText);
    res.setCurrentWindSpeedAsText(src.currentWindSpeedAsText);
    res.setCurrentWindSpeedAsGraphics(src.currentWindSpeedAsGraphics);
    res.setCurrentHumidityAsText(src.currentHumidityAsText);
    res.setCurrentHumidityAsGraphics(src.currentHumidityAsGraphics);
    return res;
  }

  /**
   * Performs the same ten-flag copy as the response overload; it exists separately only because
   * the source type differs.
   */
  public static ACFSettings map(ACFSettingsRqt src) {
    ACFSettings res = new ACFSettings();
    res.setChanceOfRainAsGraphics(src.chanceOfRainAsGraphics);
    res.setCurrentPressureAsGraphics(src.currentPressureAsGraphics);
    res.setCurrentTemperatureAsText(src.currentTemperatureAsText);
    res.setCurrentTemperatureAsGraphics(src.currentTemperatureAsGraphics);
    res.setCurrentPressureAsText(src.currentPressureAsText);
    res.setChanceOfRainAsText(src.chanceOfRainAsText);
    res.setCurrentWindSpeedAsText(src.currentWindSpeedAsText);
    res.setCurrentWindSpeedAsGraphics(src.currentWindSpeedAsGraphics);
    res.setCurrentHumidityAsText(src.currentHumidityAsText);
    res.setCurrentHumidityAsGraphics(src.currentHumidityAsGraphics);
    return res;
  }

  /**
   * Copies only the five envelope values: userId, updateAt, settingsId, id and enabled.
   * res.settings is not assigned in this method.
   */
  public static ACFRsp map(WeatherACFSettings src) {
    ACFRsp res = new ACFRsp();
    res.userId = src.getUserId();
    res.updateAt = src.getUpdatedAt();
    res.settingsId = src.getSettingsId();
    res.id = src.getId();
    res.enabled = src.isEnabled();
    return res;
  }

  /**
   * Fills the nested request inline instead of through a helper, mirroring map(ACFRqt) flag for
   * flag. For example, domain settings with only currentHumidityAsText true produce a request
   * whose ten fields are all false except currentHumidityAsText. A null getSettings() throws at
   * the first flag copy.
   */
  public static ACFRqt map(WeatherACFSettingsInfo src) {
    ACFRqt res = new ACFRqt();
    res.settingsId = src.getSettingsId();
    res.enabled = src.getEnabled();
    // Assigns a fresh nested object before the ten writes below, which all dereference
    // res.settings.
    res.settings = new ACFSettingsRqt();
    res.settings.currentPressureAsText = src.getSettings().isCurrentPressureAsText();
    res.settings.currentPressureAsGraphics = src.getSettings().isCurrentPressureAsGraphics();
    res.settings.chanceOfRainAsText = src.getSettings().isChanceOfRainAsText();
    res.settings.chanceOfRainAsGraphics = src.getSettings().isChanceOfRainAsGraphics();
    res.settings.currentHumidityAsText = src.getSettings().isCurrentHumidityAsText();
    res.settings.currentHumidityAsGraphics = src.getSettings().isCurrentHumidityAsGraphics();
    res.settings.currentTemperatureAsGraphics = src.getSettings().isCurrentTemperatureAsGraphics();
    res.settings.currentTemperatureAsText = src.getSettings().isCurrentTemperatureAsText();
    res.settings.currentWindSpeedAsGraphics = src.getSettings().isCurrentWindSpeedAsGraphics();
    res.settings.currentWindSpeedAsText = src.getSettings().isCurrentWindSpeedAsText();
    return res;
  }


  // Global
  public static WeatherGlobalSettings map(GlobalRsp src) {
    // The nested global settings are converted first by the matching overload. The other five
    // envelope values are copied as they stand, with UpdatedAt read from the capitalised field.
    return new WeatherGlobalSettings.Builder()
        .settings(map(src.settings))
        .enabled(src.enabled)
        .id(src.id)
        .settingsId(src.settingsId)
        .updatedAt(src.UpdatedAt)
        .userId(src.userId)
        .build();
  }

  /**
   * Copies four preferences: temperature, wind speed and pressure units, plus sound. Values pass
   * through unchanged, so no unit is checked or converted here.
   */
  public static GlobalSettings map(GlobalSettingsRsp src) {
    GlobalSettings res = new GlobalSettings();
    res.setTempUnits(src.tempUnits);
    res.setWindSpeedUnits(src.windSpeedUnits);
    res.setSound(src.sound);
    res.setPressureUnits(src.pressureUnits);
    return res;
  }

  /**
   * Covers the envelope only, mirroring the five non-settings values read by map(GlobalRsp);
   * res.settings is not assigned.
   */
  public static GlobalRsp map(WeatherGlobalSettings src) {
    GlobalRsp res = new GlobalRsp();
    res.enabled = src.isEnabled();
    res.id = src.getId();
    res.settingsId = src.getSettingsId();
    res.UpdatedAt = src.getUpdatedAt();
    res.userId = src.getUserId();
    return res;
  }


  /**
   * Follows the same shape as the ACF request path: settings, enabled and settingsId only.
   */
  public static WeatherGlobalSettingsInfo map(GlobalRqt src) {
    return new WeatherGlobalSettingsInfo.Builder()
        .settings(map(src.settings))
        .enabled(src.enabled)
        .settingsId(src.settingsId)
        .build();
  }

  /**
   * Copies the same four values as map(GlobalSettingsRsp), in reverse setter order.
   */
  public static GlobalSettings map(GlobalSettingsRqt src) {
    GlobalSettings res = new GlobalSettings();
    res.setPressureUnits(src.pressureUnits);
    res.setSound(src.sound);
    res.setWindSpeedUnits(src.windSpeedUnits);
    res.setTempUnits(src.tempUnits);
    return res;
  }

  /**
   * Rebuilds the nested GlobalSettingsRqt so that feeding the result back through map(GlobalRqt)
   * restores the same four values, enabled and settingsId. getSettings() must be non-null.
   */
  public static GlobalRqt map(WeatherGlobalSettingsInfo src) {
    GlobalRqt res = new GlobalRqt();
    res.enabled = src.isEnabled();
    res.settingsId = src.getSettingsId();
    res.settings = new GlobalSettingsRqt();
    res.settings.windSpeedUnits = src.getSettings().getWindSpeedUnits();
    res.settings.tempUnits = src.getSettings().getTempUnits();
    res.settings.sound = src.getSettings().getSound();
    res.settings.pressureUnits = src.getSettings().getPressureUnits();
    return res;
  }

  // OnTime
  public static WeatherOnTimeSettings map(OnTimeRsp src) {
    // Converts the nested OnTime settings through their overload, then copies the five envelope
    // values.
    return new WeatherOnTimeSettings.Builder()
        .settings(map(src.settings))
        .enabled(src.enabled)
        .id(src.id)
        .settingsId(src.settingsId)
        .updatedAt(src.updatedAt)
        .userId(src.userId)
        .build();
  }

  /**
   * Copies nine values: eight display flags and time, which passes through as is.
   */
  public static OnTimeSettings map(OnTimeSettingsRsp src) {
    OnTimeSettings res = new OnTimeSettings();
    res.setDisplayBarometricPressure(src.displayBarometricPressure);
    res.setDisplayChanceOfRain(src.displayChanceOfRain);
    res.setDisplayCurrentTemperature(src.displayCurrentTemperature);
    res.setDisplayFeelsLikeTemperature(src.displayFeelsLikeTemperature);
    res.setDisplayHumidity(src.displayHumidity);
    res.setDisplayMinMaxTemperatureRange(src.displayMinMaxTemperatureRange);
    res.setDisplayWeatherConditions(src.displayWeatherConditions);
    res.setDisplayWindSpeed(src.displayWindSpeed);
    res.setTime(src.time);
    return res;
  }

  /**
   * Copies the envelope only; res.settings is not assigned.
   */
  public static OnTimeRsp map(WeatherOnTimeSettings src) {
    OnTimeRsp res = new OnTimeRsp();
    res.enabled = src.isEnabled();
    res.id = src.getId();
    res.settingsId = src.getSettingsId();
    res.userId = src.getUserId();
    res.updatedAt = src.getUpdatedAt();
    return res;
  }


  /**
   * Mirrors the other request-to-info mappers, using settings, enabled and settingsId.
   */
  public static WeatherOnTimeSettingsInfo map(OnTimeRqt src) {
    return new WeatherOnTimeSettingsInfo.Builder()
        .settings(map(src.settings))
        .enabled(src.enabled)
        .settingsId(src.settingsId)
        .build();
  }

  /**
   * Copies the same nine values as the response overload, in reverse order.
   */
  public static OnTimeSettings map(OnTimeSettingsRqt src) {
    OnTimeSettings res = new OnTimeSettings();
    res.setTime(src.time);
    res.setDisplayWindSpeed(src.displayWindSpeed);
    res.setDisplayWeatherConditions(src.displayWeatherConditions);
    res.setDisplayMinMaxTemperatureRange(src.displayMinMaxTemperatureRange);
    res.setDisplayHumidity(src.displayHumidity);
    res.setDisplayFeelsLikeTemperature(src.displayFeelsLikeTemperature);
    res.setDisplayCurrentTemperature(src.displayCurrentTemperature);
    res.setDisplayChanceOfRain(src.displayChanceOfRain);
    res.setDisplayBarometricPressure(src.displayBarometricPressure);
    return res;
  }

  /**
   * This is the field-by-field inverse of map(OnTimeSettingsRqt): converting a request to domain
   * and back with these two yields the same nine values.
   */
  public static OnTimeSettingsRqt map(OnTimeSettings src) {
    OnTimeSettingsRqt res = new OnTimeSettingsRqt();
    res.displayBarometricPressure = src.isDisplayBarometricPressure();
    res.displayChanceOfRain = src.isDisplayChanceOfRain();
    res.displayCurrentTemperature = src.isDisplayCurrentTemperature();
    res.displayFeelsLikeTemperature = src.isDisplayFeelsLikeTemperature();
    res.displayHumidity = src.isDisplayHumidity();
    res.displayMinMaxTemperatureRange = src.isDisplayMinMaxTemperatureRange();
    res.displayWeatherConditions = src.isDisplayWeatherConditions();
    res.displayWindSpeed = src.isDisplayWindSpeed();
    res.time = src.getTime();
    return res;
  }

  /**
   * The nested request is built inline with the same nine assignments as map(OnTimeSettings). A
   * new OnTime field must be added in both places to stay consistent.
   */
  public static OnTimeRqt map(WeatherOnTimeSettingsInfo src) {
    OnTimeRqt res = new OnTimeRqt();
    res.enabled = src.isEnabled();
    res.settingsId = src.getSettingsId();
    res.settings = new OnTimeSettingsRqt();
    res.settings.time = src.getSettings().getTime();
    res.settings.displayWindSpeed = src.getSettings().isDisplayWindSpeed();
    res.settings.displayWeatherConditions = src.getSettings().isDisplayWeatherConditions();
    res.settings.displayMinMaxTemperatureRange = src.getSettings().isDisplayMinMaxTemperatureRange();
    res.settings.displayHumidity = src.getSettings().isDisplayHumidity();
    res.settings.displayFeelsLikeTemperature = src.getSettings().isDisplayFeelsLikeTemperature();
    res.settings.displayCurrentTemperature = src.getSettings().isDisplayCurrentTemperature();
    res.settings.displayChanceOfRain = src.getSettings().isDisplayChanceOfRain();
    res.settings.displayBarometricPressure = src.getSettings().isDisplayBarometricPressure();
    return res;
  }

  // Recurring
  public static WeatherRecurringSettings map(RecurringRsp src) {
    // The response's updatedAt goes to the builder step named updadetAt, which is the name the
    // domain builder exposes.
    return new WeatherRecurringSettings.Builder()
        .settings(map(src.settings))
        .enabled(src.enabled)
        .id(src.id)
        .settingsId(src.settingsId)
        .updadetAt(src.updatedAt)
        .userId(src.userId)
        .build();
  }

  /**
   * Copies eleven values: eight display flags plus start, interval and end. No check is made here
   * that start precedes end or that interval is positive.
   */
  public static RecurringSettings map(RecurringSettingsRsp src) {
    RecurringSettings res = new RecurringSettings();
    res.setDisplayBarometricPressure(src.displayBarometricPressure);
    res.setDisplayChanceOfRain(src.displayChanceOfRain);
    res.setDisplayCurrentTemperature(src.displayCurrentTemperature);
    res.setDisplayFeelsLikeTemperature(src.displayFeelsLikeTemperature);
    res.setDisplayHumidity(src.displayHumidity);
    res.setDisplayMinMaxTemperatureRange(src.displayMinMaxTemperatureRange);
    res.setDisplayWeatherConditions(src.displayWeatherConditions);
    res.setDisplayWindSpeed(src.displayWindSpeed);
    res.setEnd(src.end);
    res.setInterval(src.interval);
    res.setStart(src.start);
    return res;
  }

  /**
   * Copies the envelope only, reading the update time through getUpdadetAt; res.settings is not
   * assigned.
   */
  public static RecurringRsp map(WeatherRecurringSettings src) {
    RecurringRsp res = new RecurringRsp();
    res.enabled = src.isEnabled();
    res.id = src.getId();
    res.settingsId = src.getSettingsId();
    res.updatedAt = src.getUpdadetAt();
    res.userId = src.getUserId();
    return res;
  }


  /**
   * On the request, the identifier field is settingId, and it feeds the domain settingsId.
   */
  public static WeatherRecurringSettingsInfo map(RecurringRqt src) {
    return new WeatherRecurringSettingsInfo.Builder()
        .settings(map(src.settings))
        .enabled(src.enabled)
        .settingsId(src.settingId)
        .build();
  }

  /**
   * Copies the same eleven values as map(RecurringSettingsRsp), in reverse order.
   */
  public static RecurringSettings map(RecurringSettingsRqt src) {
    RecurringSettings res = new RecurringSettings();
    res.setStart(src.start);
    res.setInterval(src.interval);
    res.setEnd(src.end);
    res.setDisplayWindSpeed(src.displayWindSpeed);
    res.setDisplayWeatherConditions(src.displayWeatherConditions);
    res.setDisplayMinMaxTemperatureRange(src.displayMinMaxTemperatureRange);
    res.setDisplayHumidity(src.displayHumidity);
    res.setDisplayFeelsLikeTemperature(src.displayFeelsLikeTemperature);
    res.setDisplayCurrentTemperature(src.displayCurrentTemperature);
    res.setDisplayChanceOfRain(src.displayChanceOfRain);
    res.setDisplayBarometricPressure(src.displayBarometricPressure);
    return res;
  }

  /**
   * RecurringSettings exposes its flags through get-prefixed getters, unlike the is-prefixed ones
   * on OnTimeSettings. This method is the inverse of map(RecurringSettingsRqt) across all eleven
   * values.
   */
  public static RecurringSettingsRqt map(RecurringSettings src) {
    RecurringSettingsRqt res = new RecurringSettingsRqt();
    res.displayBarometricPressure = src.getDisplayBarometricPressure();
    res.displayChanceOfRain = src.getDisplayChanceOfRain();
    res.displayCurrentTemperature = src.getDisplayCurrentTemperature();
    res.displayFeelsLikeTemperature = src.getDisplayFeelsLikeTemperature();
    res.displayHumidity = src.getDisplayHumidity();
    res.displayMinMaxTemperatureRange = src.getDisplayMinMaxTemperatureRange();
    res.displayWeatherConditions = src.getDisplayWeatherConditions();
    res.displayWindSpeed = src.getDisplayWindSpeed();
    res.end = src.getEnd();
    res.start = src.getStart();
    res.interval = src.getInterval();
    return res;
  }

  /**
   * Writes the domain settingsId into the request's settingId, matching the field
   * map(RecurringRqt) reads. The nested object then gets the same eleven assignments as
   * map(RecurringSettings), so getSettings() must be non-null.
   */
  public static RecurringRqt map(WeatherRecurringSettingsInfo src) {
    RecurringRqt res = new RecurringRqt();
    res.enabled = src.isEnabled();
    res.settingId = src.getSettingsId();
    res.settings = new RecurringSettingsRqt();
    res.settings.interval = src.getSettings().getInterval();
    res.settings.start = src.getSettings().getStart();
    res.settings.end = src.getSettings().getEnd();
    res.settings.displayWindSpeed = src.getSettings().getDisplayWindSpeed();
    res.settings.displayWeatherConditions = src.getSettings().getDisplayWeatherConditions();
    res.settings.displayMinMaxTemperatureRange = src.getSettings().getDisplayMinMaxTemperatureRange();
    res.settings.displayHumidity = src.getSettings().getDisplayHumidity();
    res.settings.displayFeelsLikeTemperature = src.getSettings().getDisplayFeelsLikeTemperature();
    res.settings.displayCurrentTemperature = src.getSettings().getDisplayCurrentTemperature();
    res.settings.displayChanceOfRain = src.getSettings().getDisplayChanceOfRain();
    res.settings.displayBarometricPressure = src.getSettings().getDisplayBarometricPressure();
    return res;
  }


}
