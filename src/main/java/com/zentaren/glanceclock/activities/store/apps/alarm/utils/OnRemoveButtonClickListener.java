/*
 * Delete callback receiving the row's bound alarm and its adapter position.
 */
package com.zentaren.glanceclock.activities.store.apps.alarm.utils;

public interface OnRemoveButtonClickListener {
    void onClick(Alarm alarm, int position);
}
