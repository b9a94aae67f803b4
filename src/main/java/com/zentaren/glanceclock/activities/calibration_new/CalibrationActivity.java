/*
 * Shows a device calibration screen and passes its button taps on to a presenter. The presenter
 * reads the device state over Bluetooth and tells this screen which CalibrationViewState mode to
 * show. onCreate looks up the views and wires the calibrate, yes, no and contact-support buttons
 * to presenter calls, then creates and binds the presenter. onResume and onPause pass the
 * lifecycle on, so the presenter starts and stops watching the state. setViewState is the single
 * place that decides which controls, message and progress ring are visible for each mode.
 */
package com.zentaren.glanceclock.activities.calibration_new;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.activities.calibration_new.presenter.CalibrationPresenter;
import com.zentaren.glanceclock.activities.calibration_new.presenter.CalibrationPresenterI;
import com.zentaren.glanceclock.utils.Utils;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class CalibrationActivity extends AppCompatActivity implements CalibrationViewI {
    private CircularProgressBar vCircleProgres;

    private Button btCalibrate;
    private View layConfirmColibration;
    private View btContactSupport;
    private TextView tvMessage;

    private CalibrationPresenterI presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        btCalibrate = findViewById(R.id.btCalibrate);
        btCalibrate.setOnClickListener(v -> {
            presenter.onCalibrateButtonClick();
        });

        layConfirmColibration = findViewById(R.id.layConfirmColibration);
        findViewById(R.id.btYes).setOnClickListener(v -> {
            presenter.onBtYesClick();
        });
        findViewById(R.id.btNo).setOnClickListener(v -> {
            presenter.onBtNoClick();
        });

        btContactSupport = findViewById(R.id.btContactSupport);
        tvMessage = findViewById(R.id.tvMessage);

        btContactSupport.setOnClickListener(view -> {
            presenter.onContactSupportButtonClick();
        });

        vCircleProgres = findViewById(R.id.vCircleProgres);

        // Created only after every listener is set. The listeners read this field when tapped, not
        // when registered, so any tap after onCreate reaches the bound presenter.
        presenter = new CalibrationPresenter();
        presenter.bind(this);
    }

    /**
     * Lets the presenter build Router instances that need an activity context.
     */
    @Override
    public AppCompatActivity getActivity() {
        return this;
    }


    @Override
    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * Each handled mode shows exactly one of the calibrate button, the yes/no confirm block and
     * the support button, and sets the progress ring. CONTACT_SUPPORT keeps whatever message was
     * last set, and CONFIRM_CALIBRATE_TWELVE_SECOND changes nothing at all.
     */
    public void setViewState(CalibrationViewState calibrationViewState) {

        Log.i("@@@", "CalibrationViewState=" + calibrationViewState);
        switch (calibrationViewState) {
            case START:
                btCalibrate.setVisibility(View.VISIBLE);
                layConfirmColibration.setVisibility(View.INVISIBLE);
                btContactSupport.setVisibility(View.INVISIBLE);

                String text = getResources().getString(R.string.start_calibrating_title_text_part1);
                String timeFormatPart2 = getResources().getString(R.string.start_calibrating_title_text_part2);

                String timeString = Utils.getTime(getApplicationContext());

                // The message is part1, a line break, the current time text from Utils.getTime,
                // then part2 appended with no separator. For example, part1 "A", time "10:30" and
                // part2 " B" give "A\n10:30 B".
                setMessage(text + "\n" + timeString + timeFormatPart2);
                setProgressVisible(false);
                break;
            case ADJUST_WAIT:
                btCalibrate.setVisibility(View.VISIBLE);
                layConfirmColibration.setVisibility(View.INVISIBLE);
                btContactSupport.setVisibility(View.INVISIBLE);
                setProgressVisible(true);
                setMessage(getResources().getString(R.string.time_adjust));
                break;
            case HOMING_WAIT_FIRST:
                setHomingWaitState();

                setMessage(getResources().getString(R.string.calibrating_wait_homing_first));
                break;
            case HOMING_WAIT_SECOND:
                setHomingWaitState();

                setMessage(getResources().getString(R.string.calibrating_wait_homing_second));
                break;
            case CONFIRM_CALIBRATE_HOME:
                btCalibrate.setVisibility(View.INVISIBLE);
                layConfirmColibration.setVisibility(View.VISIBLE);
                btContactSupport.setVisibility(View.INVISIBLE);

                setMessage(getResources().getString(R.string.calibrating_result_tip));
                setProgressVisible(false);
                break;
            case CONTACT_SUPPORT:
                btCalibrate.setVisibility(View.INVISIBLE);
                layConfirmColibration.setVisibility(View.INVISIBLE);
                btContactSupport.setVisibility(View.VISIBLE);
                setProgressVisible(false);
                break;

            case CONFIRM_CALIBRATE_TWELVE_SECOND:
                break;
            default:
                break;
        }
    }

    /**
     * Shared by both homing-wait modes, which differ only in their message. The calibrate button
     * stays visible but is disabled and shows the waiting text, so it cannot be tapped during the
     * wait.
     */
    private void setHomingWaitState() {
        btCalibrate.setVisibility(View.VISIBLE);
        btCalibrate.setEnabled(false);
        btCalibrate.setText(R.string.waiting_alert_text);
        layConfirmColibration.setVisibility(View.INVISIBLE);
        btContactSupport.setVisibility(View.INVISIBLE);
        setProgressVisible(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts the presenter's state watching each time the screen comes to the front.
        presenter.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops that watching. The presenter builds a fresh subscription set on the next onResume,
        // so pause/resume cycles can repeat.
        presenter.onPause();
    }



    /**
     * Uses INVISIBLE rather than GONE, so the ring keeps its layout space and the other views do
     * not shift when it is hidden.
     */
    public void setProgressVisible(boolean visible) {
        if (visible) {
            vCircleProgres.setVisibility(View.VISIBLE);
        } else {
            vCircleProgres.setVisibility(View.INVISIBLE);
        }
    }
}
