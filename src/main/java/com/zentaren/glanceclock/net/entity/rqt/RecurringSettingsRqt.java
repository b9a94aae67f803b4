/*
 * Recurring display window given by start and end strings and an int interval, plus flags choosing
 * which weather items appear.
 */
package com.zentaren.glanceclock.net.entity.rqt;

public class RecurringSettingsRqt {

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
