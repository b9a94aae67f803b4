/*
 * Calls the sync-time screen makes on its presenter: bind the view, forward lifecycle events and
 * handle the settings button.
 */
package com.zentaren.glanceclock.activities.timesync;

public interface SyncTimePresenterI {

	void bind(SyncTimeViewI view);

	void onResume();

	void onPause();

	void onButtonSettingsClick();
}
