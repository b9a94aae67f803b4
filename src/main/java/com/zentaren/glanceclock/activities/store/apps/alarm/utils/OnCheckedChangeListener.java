/*
 * Switch toggle callback receiving the switch and its row's adapter position.
 */
package com.zentaren.glanceclock.activities.store.apps.alarm.utils;

import android.widget.Switch;

public interface OnCheckedChangeListener {
    void onCheckedChange(Switch alarmSwitch, int position);
}
