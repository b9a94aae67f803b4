/*
 * Runs the app's main settings screen. The activity places a preference fragment in its layout and
 * sets up a toolbar whose up arrow acts like back. The fragment reads the clock's settings over
 * the application's BLE connection when it is created. It ties the night-mode switch to a
 * read-then-write of those settings, and sends the other entries to separate screens, to
 * calibration or to a feedback email. Reads and writes share one CompositeDisposable: onPause
 * disposes it, and onResume replaces it, so pausing the screen cancels its clock traffic.
 */
package com.zentaren.glanceclock.activities.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentaren.glanceclock.GlanceClockApplication;
import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.Router;
import com.zentaren.glanceclock.activities.changepassword.PasswordActivity;
import com.zentaren.glanceclock.bluetooth.bt2.CharacteristicService;
import com.zentaren.glanceclock.log_old.GlLog;
import com.zentaren.glanceclock.logger.LoggerAction;
import com.zentaren.glanceclock.model.AuthRepository;
import com.zentaren.glanceclock.protobuf.ProtobufUtils;
import com.zentaren.glanceclock.utils.Utils;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import proto.sources.Glance;

public class GlancePreferencesActivity extends AppCompatActivity {
    private GlancePreferencesFragment preferencesFragment;
    private String TAG = getClass().getSimpleName();
    private GlLog glLog;
    private AuthRepository authRepository;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.OnSharedPreferenceChangeListener changeListener;

    private void initDependants() {
        glLog = GlLog.getInstance();
        authRepository = new AuthRepository();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);

        initDependants();

        preferencesFragment = new GlancePreferencesFragment();
        // replace() swaps out whatever fragment already sits in rootView. The commit runs
        // asynchronously, so the fragment's onCreate, and with it the first settings read, happens
        // after this method returns.
        getFragmentManager().beginTransaction().replace(R.id.rootView, preferencesFragment).commit();

        // The same SharedPreferences instance is used to register the change listener in onResume
        // and to unregister it in onPause, so the pairing matches.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is expected to
        // exist; requireNonNull turns a missing one into an immediate exception rather than a
        // later null dereference.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so callbacks arrive only while the screen is in
        // the foreground.
        sharedPreferences.registerOnSharedPreferenceChangeListener(changeListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(changeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        preferencesFragment = null;
    }

    //Function handling on tap of back button in the toolbar
    @Override
    public boolean onSupportNavigateUp() {
        // Routing the up arrow through onBackPressed means the fragment's state reset below also
        // happens on toolbar navigation.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed. The fragment reference is cleared only later, in
        // onDestroy, so it is still set here.
        preferencesFragment.state = 0;
    }

    private DialogInterface.OnKeyListener listener = (dialog, keyCode, event) -> {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            GlancePreferencesActivity.this.onBackPressed();
        }
        return true;
    };

    /**
     * Loads settings on creation (again on a resume while none arrived) into settingsCurrent to
     * show night mode. Every night-mode write starts from the clock's current settings, so what
     * other screens wrote meanwhile is kept.
     */
    public static class GlancePreferencesFragment extends PreferenceFragment {
        /**
         * Does the settings reads and writes, each against the connection observable from
         * prepareConnectionObservable.
         */
        private CharacteristicService characteristicService = new CharacteristicService();
        /**
         * Null until the first read delivers. While it is null, the night-mode switch refuses
         * toggles.
         */
        private Glance.Settings settingsCurrent;
        private PreferenceScreen silent, dnd, clockInfo, feedback;
        private LoggerAction loggerAction;
        private Preference timeCalibration, brightness, changePassword;
        private SwitchPreference nightMode;
        public int state = 0;
        private CompositeDisposable compositeDisposable = new CompositeDisposable();

        private Observable<RxBleConnection> prepareConnectionObservable() {
            // Each read and write asks the application for the connection observable anew; the
            // fragment keeps no reference to it.
            return GlanceClockApplication.getRxConnection();
        }

        private void initDependants() {
            loggerAction = new LoggerAction((AppCompatActivity) getActivity());
        }

        /**
         * The no-argument Handler binds to the looper of the thread that constructs the fragment.
         * That is the main thread, because the activity creates the fragment in onCreate, so the
         * delayed night-mode writes start there.
         */
        Handler handler = new Handler();

        private void readDataGl() {
            // firstOrError keeps only the first payload and ends the read. A stream that completes
            // empty goes to the error handler, which only prints the stack trace.
            Disposable subscriptionChar = characteristicService.readDataByteArray(prepareConnectionObservable())
                    .firstOrError().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(dataBytes -> {
                        settingsCurrent = Glance.Settings.parseFrom(dataBytes);
                        // Setting the switch from code does not go through its change listener, so
                        // showing the clock's value does not trigger a write back.
                        nightMode.setChecked(settingsCurrent.getNightModeEnabled());
                    }, Throwable::printStackTrace);
            compositeDisposable.add(subscriptionChar);
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.glance_preferences);

            initDependants();
            nightMode = (SwitchPreference) findPreference("night_mode_key");
            nightMode.setOnPreferenceChangeListener((preference, newValue) -> {
                // The change listener runs before the switch stores newValue. Waiting 200 ms lets
                // an accepted value land, so isChecked() then reports it. Example: toggling from
                // off to on, isChecked() is still false inside the listener, and the posted task
                // 200 ms later sees true and writes true.
                handler.postDelayed(() -> {
                    if (settingsCurrent != null) {
                        writeDataToGc(nightMode.isChecked());
                    }
                }, 200);
                // The switch accepts and persists the new value only once the clock's settings
                // were read; until then a toggle could not be sent, so the switch stays as it is.
                return settingsCurrent != null;
            });
            brightness = findPreference(getString(R.string.brightness_key));
            brightness.setOnPreferenceClickListener(preference -> {
                new Router(getContext()).startGlancePreferenceBrightVew();
                return false;
            });

            changePassword = findPreference("change_password_key");
            changePassword.setOnPreferenceClickListener(preference -> {
                Utils.startActivity(getContext(), PasswordActivity.class);
                return false;
            });

            timeCalibration = findPreference(getString(R.string.time_calibration_key));
            PreferenceCategory mIconsPreferenceCategory = (PreferenceCategory) findPreference("pref_cat");
            timeCalibration.setOnPreferenceClickListener(preference -> {
                Activity activityPreferenceActivity = getActivity();
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("GlancePrefs", Context.MODE_PRIVATE);
                boolean successful = false;
                if (activityPreferenceActivity != null) {
                    // Records in the GlancePrefs file that calibration was opened from settings,
                    // before the calibration screen starts. apply() saves asynchronously, but the
                    // value is visible in memory at once.
                    sharedPreferences.edit().putString("FROM", "SETTINGS").apply();
                    new Router(getContext()).startStartCalibratingVew();
                    // Finishing removes this screen, so leaving calibration does not land back
                    // here.
                    getActivity().finish();
                    successful = true;
                }
                // Reports the click as handled only when an activity was attached and calibration
                // was started.
                return successful;
            });

            silent = (PreferenceScreen) findPreference(getResources().getString(R.string.silent_mode_key));
            silent.setOnPreferenceClickListener(preference -> {
                Intent intent = new Intent(getContext(), GlanceSilentPreferenceActivity.class);
                Utils.startActivity(intent, getContext());
                return true;
            });

            dnd = (PreferenceScreen) findPreference(getResources().getString(R.string.dnd_mode_key));
            dnd.setOnPreferenceClickListener(preference -> {
                Intent intent = new Intent(getContext(), GlanceDndPreferenceActivity.class);
                Utils.startActivity(intent, getContext());
                return true;
            });

            feedback = (PreferenceScreen) findPreference(getString(R.string.feedback_key));
            feedback.setOnPreferenceClickListener(preference -> {
                loggerAction.sendEmail();
                return false;
            });

            clockInfo = (PreferenceScreen) findPreference(getString(R.string.clock_info_key));
            clockInfo.setOnPreferenceClickListener(preference -> {
                Utils.startActivity(getActivity(), GlanceClockInfoPreferenceActivity.class);
                return false;
            });
            readDataGl();
        }

        private void writeDataToGc(boolean isNightMode) {
            Log.i("@@@", "writeDataToGc isNightMode=" + isNightMode);
            // readData supplies the clock's settings, and flatMap starts the write only after that
            // read succeeds. Only nightModeEnabled is changed before the bytes are wrapped by
            // getSettingsPacket. settingsCurrent is not updated on this path and keeps the value
            // from the last read.
            Disposable disposable = characteristicService.readData(prepareConnectionObservable())
                    .flatMap(settings -> characteristicService.writeData(prepareConnectionObservable(), ProtobufUtils
                            .getSettingsPacket(settings.toBuilder().setNightModeEnabled(isNightMode).build().toByteArray())))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((t) -> {
                        // The success handler only logs. On error the stack trace is printed, and
                        // the switch keeps its toggled position.
                        Log.i("@@@", "writeDataToGc isNightMode responce=" + isNightMode);
                    }, Throwable::printStackTrace);
            compositeDisposable.add(disposable);
        }

        @Override
        public void onResume() {
            // A disposed CompositeDisposable immediately disposes anything added later. A fresh
            // one is created here, before super.onResume(), after onPause disposed the old one;
            // the first resume keeps the one holding onCreate's read. A read that onPause cancelled
            // before it brought the settings starts again.
            if (compositeDisposable.isDisposed()) {
                compositeDisposable = new CompositeDisposable();
                if (settingsCurrent == null) readDataGl();
            }
            super.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            // Cancels any read or write still running. Until onResume creates a new container,
            // anything added to this one is disposed at once.
            compositeDisposable.dispose();
        }
    }
}
