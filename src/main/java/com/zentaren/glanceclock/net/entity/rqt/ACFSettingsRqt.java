/*
 * Flags choosing, for each of five readings (temperature, chance of rain, wind speed, humidity,
 * pressure), whether it shows as text, as graphics, both or neither; any flag left unset is sent
 * as false.
 */
package com.zentaren.glanceclock.net.entity.rqt;

public class ACFSettingsRqt {
    public boolean currentTemperatureAsText;
    public boolean currentTemperatureAsGraphics;

    public boolean chanceOfRainAsText;
    public boolean chanceOfRainAsGraphics;

    public boolean currentWindSpeedAsText;
    public boolean currentWindSpeedAsGraphics;

    public boolean currentHumidityAsText;
    public boolean currentHumidityAsGraphics;

    public boolean currentPressureAsText;
    public boolean currentPressureAsGraphics;
}
