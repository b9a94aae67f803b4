/*
 * Launches the app's screens. Each method builds an explicit Intent for one Activity class,
 * sometimes attaches a string extra, and starts it from the context held by the instance. That
 * context is set once in a constructor and never reassigned, so a Router stays bound to it. Every
 * method first checks for a null context and does nothing in that case, so a Router built while no
 * context is available starts no screen.
 */
package com.zentaren.glanceclock;

import android.content.Context;
import android.content.Intent;

import com.zentaren.glanceclock.activities.PrivacyPolicy;
import com.zentaren.glanceclock.activities.calibration_new.CalibrationActivity;
import com.zentaren.glanceclock.activities.calibration_new.CalibrationFailureActivity;
import com.zentaren.glanceclock.activities.dashboard.MyAppsActivity;
import com.zentaren.glanceclock.activities.firmware_update.FirmwareUpdateActivity;
import com.zentaren.glanceclock.activities.login.UserAuthenticationActivity;
import com.zentaren.glanceclock.activities.motor_falure.MotorFailureActivity;
import com.zentaren.glanceclock.activities.negative.UnableToConnectActivity;
import com.zentaren.glanceclock.activities.preferences.GlancePreferenceBrightnessActivity;
import com.zentaren.glanceclock.activities.preferences.GlancePreferencesActivity;
import com.zentaren.glanceclock.activities.store.ApplicationPageActivity;
import com.zentaren.glanceclock.activities.store.CategoryAppOverviewActivity;
import com.zentaren.glanceclock.activities.store.apps.alarm.AlarmManagerActivity_new;
import com.zentaren.glanceclock.activities.store.apps.calls.CallsActivity;
import com.zentaren.glanceclock.activities.store.apps.dateandtime.DateAndTimeAppActivity;
import com.zentaren.glanceclock.activities.store.apps.google_calendar.GoogleCalendarActivity;
import com.zentaren.glanceclock.activities.store.apps.interval_timer.IntervalTimerActivity;
import com.zentaren.glanceclock.activities.store.apps.timer.TimerAppActivity;
import com.zentaren.glanceclock.activities.store.apps.weather.WeatherActivity;
import com.zentaren.glanceclock.activities.timesync.SyncTimeActivity;
import com.zentaren.glanceclock.activities.timesync.TimeSetFailureActivity;

public class Router {
	/**
	 * Builds every Intent and starts it. It is held for the Router's whole lifetime, so keeping a
	 * Router keeps this context reachable.
	 */
	private Context context;

	public Router(Context context) {
		this.context = context;
	}

	/**
	 * Reads GlanceClockApplication.getActivity() once, at construction. Any later change there is
	 * not seen by this instance.
	 */
	@Deprecated
	public Router() {
		this.context = GlanceClockApplication.getActivity();
	}

	public void startLoginActivity() {
		if (context != null) {
			Intent intent = new Intent(context, UserAuthenticationActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * The id goes under the extra key "ip_id", and the receiving screen must read it by that exact
	 * name.
	 */
	public void startAppPageActivity(String app_id) {
		if (context != null) {
			Intent intent = new Intent(context, ApplicationPageActivity.class);
			intent.putExtra("ip_id", app_id);
			context.startActivity(intent);
		}
	}

	/**
	 * Maps an app key, ignoring case, to the Activity for that app.
	 */
	public void startAppSpecificActivity(String app_key) {
		if (context == null) return;
		// Lowercasing lets "Weather" and "weather" both match the "weather" case, and the
		// lowercased form is what gets stored in the extra. A null key throws here, because only
		// the context was checked.
		app_key = app_key.toLowerCase();
		// Stays null for any key that no case matches, such as "clock", and the null check after
		// the switch then starts nothing.
		Intent intent = null;
		// Each case passes the key on under the "app_key" extra, so the target screen can tell
		// which app opened it.
		switch (app_key) {
			case "countdown_timer":
				intent = new Intent(context, TimerAppActivity.class);
				intent.putExtra("app_key", app_key);
				break;
			case "interval_timer":
				intent = new Intent(context, IntervalTimerActivity.class);
				intent.putExtra("app_key", app_key);
				break;
			case "alarm":
				intent = new Intent(context, AlarmManagerActivity_new.class);
				intent.putExtra("app_key", app_key);
				break;
			case "google_calendar":
				intent = new Intent(context, GoogleCalendarActivity.class);
				intent.putExtra("app_key", app_key);
				break;
			case "date_time":
				intent = new Intent(context, DateAndTimeAppActivity.class);
				intent.putExtra("app_key", app_key);
				break;
			case "weather":
				intent = new Intent(context, WeatherActivity.class);
				intent.putExtra("app_key", app_key);
				break;
			case "calls":
				intent = new Intent(context, CallsActivity.class);
				intent.putExtra("app_key", app_key);
				break;
		}
		if (intent != null) {
			context.startActivity(intent);
		}

	}

	public void startMyAppsActivity() {

		if (context != null) {
			Intent intent = new Intent(context, MyAppsActivity.class);
			context.startActivity(intent);
		}
	}

	public void startGlancePreferencesActivity() {
		if (context != null) {
			Intent intent = new Intent(context, GlancePreferencesActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * The category id goes under the extra key "cat_id".
	 */
	public void startCategoryAppOverviewActivity(String catId) {
		if (context != null) {
			Intent intent = new Intent(context, CategoryAppOverviewActivity.class);
			intent.putExtra("cat_id", catId);
			context.startActivity(intent);
		}
	}

	public void startPrivacyPolicy() {
		if (context != null) {
			Intent intent = new Intent(context, PrivacyPolicy.class);
			context.startActivity(intent);
		}
	}

	public void startFirmwareUpdateView() {
		if (context != null) {
			Intent intent = new Intent(context, FirmwareUpdateActivity.class);
			context.startActivity(intent);
		}
	}

	public void startGlancePreferenceBrightVew() {
		if (context != null) {
			Intent intent = new Intent(context, GlancePreferenceBrightnessActivity.class);
			context.startActivity(intent);
		}
	}

	public void startStartCalibratingVew() {
		if (context != null) {
			Intent intent = new Intent(context, CalibrationActivity.class);
			context.startActivity(intent);
		}
	}

	public void startCalibrationFailureActivityVew() {
		if (context != null) {
			Intent intent = new Intent(context, CalibrationFailureActivity.class);
			context.startActivity(intent);
		}
	}

	public void startSyncTimeVew() {
		if (context != null) {
			Intent intent = new Intent(context, SyncTimeActivity.class);
			context.startActivity(intent);
		}
	}

	public void startTimeSetFailureVew() {
		if (context != null) {
			Intent intent = new Intent(context, TimeSetFailureActivity.class);
			context.startActivity(intent);
		}
	}

	public void startMotorFailureVew() {
		if (context != null) {
			Intent intent = new Intent(context, MotorFailureActivity.class);
			context.startActivity(intent);
		}
	}

	public void showUnableToConnectView(){
		if (context != null) {
			Intent intent = new Intent(context, UnableToConnectActivity.class);
			context.startActivity(intent);
		}
	}
}
