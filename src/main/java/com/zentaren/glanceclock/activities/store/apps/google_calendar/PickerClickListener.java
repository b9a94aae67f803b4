/*
 * Receives a picked time as "HH:mm" text, along with the caller's when value returned unchanged.
 */
package com.zentaren.glanceclock.activities.store.apps.google_calendar;

interface PickerClickListener {

    void onTimeSelect(String time, int when);

}
