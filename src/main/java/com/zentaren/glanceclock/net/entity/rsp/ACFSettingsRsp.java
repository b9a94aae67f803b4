/*
 * Mirrors ACFSettingsRqt field for field, so the text and graphics flags of each reading come back
 * under the same keys; missing keys decode as false.
 */
package com.zentaren.glanceclock.net.entity.rsp;

public class ACFSettingsRsp {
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
