/*
 * Screen that asks the user whether the clock shows the right time, then shows progress while the
 * device sets the time. A SyncTimePresenter is created and bound in onCreate, receives onResume
 * and onPause, and calls back into setViewState and setMessage to change the screen. Answering No
 * opens the time-set failure screen; answering Yes opens preferences and closes this screen.
 */
package com.zentaren.glanceclock.activities.timesync;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.Router;
import com.zentaren.glanceclock.utils.Utils;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class SyncTimeActivity extends AppCompatActivity implements SyncTimeViewI {

	private SyncTimePresenterI presenter;
	private TextView tvMessage;
	private CircularProgressBar vCircleProgres;
	private View layButtonsConfirm;
	private Button positiveButton;
	private Button negativeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_time2);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		layButtonsConfirm = findViewById(R.id.layButtonsConfirm);
		tvMessage = findViewById(R.id.tvMessage);

		negativeButton = findViewById(R.id.btNo);
		// No opens the failure screen but does not finish this activity, so it stays on the back
		// stack.
		negativeButton.setOnClickListener(v -> new Router(this).startTimeSetFailureVew());

		positiveButton = findViewById(R.id.btYes);
		// Yes opens preferences and finishes this screen, so going back does not return here.
		positiveButton.setOnClickListener(v -> {
			new Router(this).startGlancePreferencesActivity();
			this.finish();
		});

		vCircleProgres = findViewById(R.id.vCircleProgres);
		// Bound only after all views are found, because presenter callbacks go straight to
		// setViewState, which uses them.
		presenter = new SyncTimePresenter();
		presenter.bind(this);
	}

	@Override
	public void setViewState(CalibrationViewState state) {
		Log.i("@@@", "CalibrationViewState=" + state);
		// START and the default branch both re-ask the question with the current time;
		// HOMING_WAIT_FIRST hides the buttons and shows progress.
		switch (state) {
			case START:
				tvMessage.setVisibility(View.VISIBLE);
				layButtonsConfirm.setVisibility(View.VISIBLE);
				setProgressVisible(false);
				// The prompt is the is_time_correct text, a space, the time from Utils.getTime and
				// a question mark.
				setMessage(getResources().getString(R.string.is_time_correct) + " " + Utils.getTime(getApplicationContext()) + "?");
				break;
			case HOMING_WAIT_FIRST:
				setProgressVisible(true);
				tvMessage.setVisibility(View.VISIBLE);
				layButtonsConfirm.setVisibility(View.INVISIBLE);
				setMessage(getResources().getString(R.string.setting_time));
				break;
			// Hides the buttons and progress and opens the failure screen, leaving the last
			// message text unchanged.
			case CONTACT_SUPPORT:
				layButtonsConfirm.setVisibility(View.INVISIBLE);
				setProgressVisible(false);
				new Router(this).startTimeSetFailureVew();
				break;
			// Reached for ADJUST_WAIT, CONFIRM_CALIBRATE_TWELVE and HOMING_WAIT_SECOND; unlike
			// START it does not set tvMessage visible, so the message stays visible only if an
			// earlier state already showed it.
			default:
				layButtonsConfirm.setVisibility(View.VISIBLE);
				setProgressVisible(false);
				setMessage(getResources().getString(R.string.is_time_correct) + " " + Utils.getTime(getApplicationContext()) + "?");
				break;
		}
	}

	public void setProgressVisible(boolean visible) {
		if (visible) {
			vCircleProgres.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the progress view's space, so the layout does not
			// shift when it toggles.
			vCircleProgres.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setMessage(String message) {
		Log.i("@@@", "setMessage=" + message);
		tvMessage.setText(message);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The presenter starts polling the device here and stops in onPause, so state updates
		// arrive only while this screen is in the foreground.
		presenter.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		presenter.onPause();
	}

	@Override
	public Context getActivity() {
		return this;
	}
}
