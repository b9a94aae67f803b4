/*
 * Mirrors GlobalSettingsRqt: three unit strings and a sound string.
 */
package com.zentaren.glanceclock.net.entity.rsp;

public class GlobalSettingsRsp {

    public String tempUnits;

    public String windSpeedUnits;

    public String pressureUnits;

    public String sound;
}
