/*
 * Callbacks through which the presenter reports removed, edited, blocked and added alarms.
 */
package com.zentaren.glanceclock.activities.store.apps.alarm.utils;

public interface AlarmManagerView {

    void onItemRemoved(Alarm item, int position);
    void onItemEdited(Alarm item, int position);
    void onEnablingBlocked();

    void onAlarmAdded(Alarm alarm);
}
