/*
 * Mirrors WeatherSettingsRqt and is embedded by both LocationResponce and WeatherRsp; missing
 * flags decode as false and missing unit strings as null.
 */
package com.zentaren.glanceclock.net.entity.rsp;

public class WeatherSettingsRsp {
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
