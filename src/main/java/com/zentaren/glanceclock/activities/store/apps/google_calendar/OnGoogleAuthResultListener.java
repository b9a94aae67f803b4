/*
 * Called by an auth dialog when its WebView reaches a "glance" URL, just before the dialog is
 * cancelled.
 */
package com.zentaren.glanceclock.activities.store.apps.google_calendar;

interface OnGoogleAuthResultListener {
    void finish();
}
