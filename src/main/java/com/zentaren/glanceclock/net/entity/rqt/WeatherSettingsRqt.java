/*
 * Weather settings sent flat: the enabled switch, three unit strings, one display flag per weather
 * item and the acf flag, all keyed by field name.
 */
package com.zentaren.glanceclock.net.entity.rqt;

public class WeatherSettingsRqt {
    public boolean enabled;

    public String tempUnits;

    public String windSpeedUnits;

    public String pressureUnits;

    public boolean displayCurrentTemperature;

    public boolean displayMinMaxTemperatureRange;

    public boolean displayFeelsLikeTemperature;

    public boolean displayHumidity;

    public boolean displayChanceOfRain;

    public boolean displayWindSpeed;

    public boolean displayBarometricPressure;

    public boolean acf;
}
