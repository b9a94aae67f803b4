/*
 * Settings for weather shown at listed times: time holds the time strings, and each flag turns on
 * one weather item in that display.
 */
package com.zentaren.glanceclock.net.entity.rqt;

public class OnTimeSettingsRqt {

    public String[] time;

    public boolean displayCurrentTemperature;

    public boolean displayMinMaxTemperatureRange;

    public boolean displayFeelsLikeTemperature;

    public boolean displayWeatherConditions;

    public boolean displayHumidity;

    public boolean displayChanceOfRain;

    public boolean displayWindSpeed;

    public boolean displayBarometricPressure;
}
