/*
 * Lists the calls the calibration screen makes on its presenter: binding, the two lifecycle hooks,
 * and one call per button tap.
 */
package com.zentaren.glanceclock.activities.calibration_new.presenter;

import com.zentaren.glanceclock.activities.calibration_new.CalibrationViewI;

public interface CalibrationPresenterI {
    void bind(CalibrationViewI view);
    void onCalibrateButtonClick();
    void onContactSupportButtonClick();

    void onPause();

    void onResume();

    void onBtYesClick();
    void onBtNoClick();
}
