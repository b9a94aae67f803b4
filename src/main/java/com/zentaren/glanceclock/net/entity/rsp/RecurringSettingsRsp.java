/*
 * Mirrors RecurringSettingsRqt: start and end strings, an int interval that decodes as 0 when
 * absent, and the weather display flags.
 */
package com.zentaren.glanceclock.net.entity.rsp;

public class RecurringSettingsRsp {

    public String start;
    public String end;
    public int interval;

    public boolean displayCurrentTemperature;

    public boolean displayMinMaxTemperatureRange;

    public boolean displayFeelsLikeTemperature;

    public boolean displayWeatherConditions;

    public boolean displayHumidity;

    public boolean displayChanceOfRain;

    public boolean displayWindSpeed;

    public boolean displayBarometricPressure;
}
