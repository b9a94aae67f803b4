/*
 * Declares one callback through which a view receives a battery level.
 */
package com.zentaren.glanceclock.activities.preferences;

public interface GcInfoViewI {

    void setBatteryLevel(int batteryLevel);
}
