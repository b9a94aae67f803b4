/*
 * Mirrors OnTimeSettingsRqt: a time string array, null when its key is absent, and one flag per
 * weather item that decodes as false when missing.
 */
package com.zentaren.glanceclock.net.entity.rsp;

public class OnTimeSettingsRsp {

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
