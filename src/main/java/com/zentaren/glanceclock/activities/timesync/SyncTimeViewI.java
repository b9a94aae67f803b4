/*
 * Calls the presenter makes on the screen: switch among calibration view states, show a message
 * and supply a Context for navigation.
 */
package com.zentaren.glanceclock.activities.timesync;

import android.content.Context;

public interface SyncTimeViewI {

	enum CalibrationViewState {
		START,
		ADJUST_WAIT,
		CONFIRM_CALIBRATE_TWELVE,
		CONTACT_SUPPORT,
		HOMING_WAIT_FIRST,
		HOMING_WAIT_SECOND
	}

	void setViewState(CalibrationViewState state);

	void setMessage(String message);
	Context getActivity();

}
