/*
 * Defines what the calibration presenter may ask of its screen: the display modes, setting a
 * message, switching modes, closing, and handing out its activity.
 */
package com.zentaren.glanceclock.activities.calibration_new;

import androidx.appcompat.app.AppCompatActivity;

public interface CalibrationViewI {
    enum CalibrationViewState{
        START, ADJUST_WAIT, CONFIRM_CALIBRATE_HOME, CONFIRM_CALIBRATE_TWELVE_SECOND, CONTACT_SUPPORT, HOMING_WAIT_FIRST, HOMING_WAIT_SECOND
    }
    void setMessage(String message);
    void setViewState(CalibrationViewState calibrationViewState);
    void finish();

    AppCompatActivity getActivity();
}
