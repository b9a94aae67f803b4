/*
 * Two named integer codes, with no behaviour of their own.
 */
package com.zentaren.glanceclock.bluetooth.utils;

public class DeviceData {
    public static final int CALIBRATING = 0x2B;
    public static final int TIME_ADJUST = 0x2C;
}
