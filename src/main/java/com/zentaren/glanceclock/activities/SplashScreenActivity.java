/*
 * Shows a logo splash for a resumable 2000 ms delay. If a clock saved in preferences is still
 * bonded, it becomes the shared device, the dashboard opens and the task below is closed;
 * otherwise the logo animates and a continue button with welcome text fades in. onPause stores the
 * time left in preferences and onResume reposts the delayed step with it. A static STATE records
 * that the delayed step has run, so later resumes jump straight to the final layout. The continue
 * button sends the user to the Bluetooth-off screen, to pairing or to the dashboard.
 */
package com.zentaren.glanceclock.activities;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentaren.glanceclock.CustomGlanceActivity;
import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.activities.dashboard.MyAppsActivity;
import com.zentaren.glanceclock.activities.negative.BluetoothIsOffActivity;
import com.zentaren.glanceclock.bluetooth.GlanceClockDevice;
import com.zentaren.glanceclock.log_old.GlLog;
import com.zentaren.glanceclock.utils.LogsAlertDialog;
import com.zentaren.glanceclock.utils.PermissionsManager;
import com.zentaren.glanceclock.utils.Utils;

public class SplashScreenActivity extends CustomGlanceActivity {
    /**
     * Per-instance log tag taken from the runtime class name.
     */
    String TAG = getClass().getSimpleName();

    private static final String timeToStartTag = "timeToStart";
    private static final long delay = 2000L;
    /**
     * Static, so it outlives this activity instance for the life of the process. It stays 0 until
     * homeActivityRun first runs and is 1 afterwards, and onResume branches on it.
     */
    private static int STATE = 0;

    /**
     * Preferences key under which the paired clock is stored as JSON.
     */
    public static final String PAIRED_CLOCKS = "PairedClocks";

    private PermissionsManager permissionsManager;
    @BindView(R.id.button_continue)
    Button buttonConnect;
    @BindView(R.id.welcome_text)
    TextView textWelcome;
    @BindView(R.id.content_text)
    TextView textConnect;

    @BindView(R.id.logo_layout)
    RelativeLayout logo;
    @BindView(R.id.logoG)
    ImageView logo1;
    @BindView(R.id.lance)
    ImageView logo2;
    @BindView(R.id.defaultLogo)
    ImageView defaultLogo;

    private GlLog glLog;
    private BluetoothDevice device;
    private Handler handler;
    private Runnable homeActivityRun;
    private SharedPreferences settings;
    private long timeToStart;
    private long currentActivityStartTime;
    private Animation animation;
    /**
     * Taps on logo1, reset on each resume and after every third tap.
     */
    private int counter;

    private void initDependants() {
        glLog = GlLog.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initDependants();
        setContentView(R.layout.activity_splash_screen);

        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));

        // Fills the @BindView fields from the inflated layout. It must follow setContentView and
        // come before any of those fields is used.
        ButterKnife.bind(this);

        // Three taps on the logo open the logs dialog
        logo1.setOnClickListener(view -> {
            counter++;
            // The first two taps only count. The third opens the dialog and resets to 0, so the
            // next three taps open it again.
            if (counter == 3) {
                LogsAlertDialog alertDialog = new LogsAlertDialog(this);
                alertDialog.show();
                counter = 0;
            }
        });

        PermissionsManager.requestBasePermissions(this);

        settings = getSharedPreferences("GlancePrefs", MODE_PRIVATE);
        // Drops any remaining delay left by an earlier instance, so the first onResume falls back
        // to the full 2000 ms default.
        settings.edit().remove(timeToStartTag).apply();

        device = getDeviceFromSharedPreferences();

        animation = AnimationUtils.loadAnimation(this, R.anim.splash_screen_anim);
        // Overrides the duration so the button and texts fade in over 1000 ms.
        animation.setDuration(1000L);

        buttonConnect = findViewById(R.id.button_continue);
        buttonConnect.setVisibility(View.INVISIBLE);
        defaultLogo.setVisibility(View.INVISIBLE);

        buttonConnect.setOnClickListener(v -> {
            LocationManager manager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // A null adapter means the phone has no Bluetooth, so pairing is opened. Otherwise a
            // disabled adapter opens the Bluetooth-off screen, and a missing or no longer bonded
            // clock opens pairing.
            if (mBluetoothAdapter != null) {
                if (!mBluetoothAdapter.isEnabled()) {
                    Utils.startActivity(this, BluetoothIsOffActivity.class);
                } else if (device == null || !BluetoothAdapter.getDefaultAdapter().getBondedDevices().contains(device))
                    Utils.startActivity(this, StartPairingActivity.class);
                // A saved clock still among the bonded devices becomes the shared current device
                // and the dashboard opens. finishAffinity closes this screen and those below it in
                // the task, so back does not return here.
                if (device != null && BluetoothAdapter.getDefaultAdapter().getBondedDevices().contains(device)) {

                    GlanceClockDevice.getInstance().setDevice(device);
                    Utils.startActivity(this, MyAppsActivity.class);
                    finishAffinity();
                }
            } else {
                Utils.startActivity(this, StartPairingActivity.class);
            }
        });

        handler = new Handler();

        // Reset again in each onResume. onPause measures the visible time from this value.
        currentActivityStartTime = System.currentTimeMillis();

        textWelcome.setVisibility(View.INVISIBLE);
        textConnect.setVisibility(View.INVISIBLE);

        // Posted from onResume with the remaining delay. It sets STATE first so that later resumes
        // skip the wait. A bonded saved clock bypasses the animation entirely.
        homeActivityRun = () -> {
            STATE = 1;
            Log.e(TAG, " homeActivityRun ");
            if (device != null && BluetoothAdapter.getDefaultAdapter().getBondedDevices().contains(device)) {
                GlanceClockDevice.getInstance().setDevice(device);
                Utils.startActivity(this, MyAppsActivity.class);
                finishAffinity();
            } else {
                startAnimation();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

        counter = 0;
        if (STATE == 0) {
            // Leftover delay saved by onPause, measured from this resume. For example, pausing 1500
            // ms into the 2000 ms wait stores 500, so the resume waits 500 ms more. Zero or less
            // means the deadline passed while paused, and the full delay is used again.
            timeToStart = settings.getLong(timeToStartTag, delay);

            if (timeToStart <= 0) {
                timeToStart = delay;
            }

            handler.postDelayed(homeActivityRun, timeToStart);
            // Restarts the clock at this resume, so onPause subtracts only the time visible since
            // then.
            currentActivityStartTime = System.currentTimeMillis();
        } else {
            // The delayed step already ran, possibly in an earlier instance because STATE is
            // static, so the end state of the animation is shown at once without animating.
            setVisibilities();
        }
    }

    private void setVisibilities() {
        // 1.5 matches the final scale that startAnimation gives logo1.
        defaultLogo.setScaleY(1.5f);
        defaultLogo.setScaleX(1.5f);
        defaultLogo.setVisibility(View.VISIBLE);
        buttonConnect.setVisibility(View.VISIBLE);
        textWelcome.setVisibility(View.VISIBLE);
        textConnect.setVisibility(View.VISIBLE);
        logo1.setVisibility(View.INVISIBLE);
        logo2.setVisibility(View.INVISIBLE);
    }

    private void startAnimation() {
        // Moves logo1 so that it is centred in the logo layout. With a layout width of 400, a
        // logo1 width of 100 and x at 50, the shift is 200 - 50 - 50 = 100, which puts its centre
        // at 200. ViewPropertyAnimator starts on its own on the next frame, so no start() call is
        // needed.
        logo1.animate()
                .translationXBy(logo.getWidth() / 2 - logo1.getWidth() / 2 - logo1.getX())
                .translationY(-logo.getHeight() / 2 + logo1.getHeight() / 2)
                .scaleXBy(1)
                .scaleX(1.5f)
                .scaleYBy(1)
                .scaleY(1.5f)
                .setDuration(1000);
        // Fades logo2 to alpha 0 while shifting it up. At 700 ms it ends before logo1's 1000 ms
        // move.
        logo2.animate()
                .translationX((logo2.getX() - logo2.getWidth()) / 8)
                .translationY(-logo.getHeight() / 8)
                .alphaBy(1)
                .alpha(0)
                .setDuration(700);
        // Reloads the saved clock, so the continue button sees one saved after onCreate.
        device = getDeviceFromSharedPreferences();
        buttonConnect.startAnimation(animation);
        buttonConnect.setVisibility(View.VISIBLE);
        textWelcome.startAnimation(animation);
        textWelcome.setVisibility(View.VISIBLE);
        textConnect.startAnimation(animation);
        textConnect.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the pending step from firing while paused. If it has already run, this does
        // nothing.
        handler.removeCallbacks(homeActivityRun);

        long currentActivityDuration = System.currentTimeMillis() - currentActivityStartTime;
        // The local variable shadows the constant. For example, a timeToStart of 2000 with 1500 ms
        // visible stores 500. Once STATE is 1, onResume no longer reads this value.
        long delay = timeToStart - currentActivityDuration;
        settings.edit().putLong(timeToStartTag, delay).apply();
    }

    public BluetoothDevice getDeviceFromSharedPreferences() {
        SharedPreferences pairedClocks = getSharedPreferences("GlancePrefs", MODE_PRIVATE);
        // Passes null when nothing has been saved under PAIRED_CLOCKS.
        return Utils.deserializeFromJSON(pairedClocks.getString(PAIRED_CLOCKS, null));
    }

    public boolean isGeoDisabled() {
        LocationManager manager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True only when both the GPS and network location providers are off.
        return !gps_enabled && !network_enabled;
    }

    private void buildAlertMessageNoLocationService() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so back or an outside tap does not dismiss the dialog. The only button
        // opens the system application settings screen.
        builder.setCancelable(false)
                .setTitle("IMPORTANT!")
                .setMessage("Dear customer, please allow Glance clock app access to your phone's location. We don't collect your location data and the access is required for a correct GlanceClockApplication operation.\n" +
                        "Please allow the access to location data in the phone's settings.")
                .setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog,
                                        @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
