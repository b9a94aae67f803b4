/*
 * Global preferences sent as strings: temperature, wind speed and pressure units, and sound.
 */
package com.zentaren.glanceclock.net.entity.rqt;

public class GlobalSettingsRqt {
    public String tempUnits;

    public String windSpeedUnits;

    public String pressureUnits;

    public String sound;
}
