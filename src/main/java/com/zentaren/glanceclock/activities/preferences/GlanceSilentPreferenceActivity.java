/*
 * Edits the clock's silent-mode settings. The fragment reads the clock's settings when created,
 * shows permanent mute, the recurring-schedule switch and the start and end hours, and only then
 * attaches its change listener. Each later change rebuilds the settings from the cached copy plus
 * the current widget values, wraps them with getSettingsPacket, writes them to the clock and keeps
 * the result as the new cache. The activity only hosts the fragment and turns any action-bar item
 * into back navigation.
 */
package com.zentaren.glanceclock.activities.preferences;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zentaren.glanceclock.GlanceClockApplication;
import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.bluetooth.bt2.CharacteristicService;
import com.zentaren.glanceclock.logger.model.ByteEvent;
import com.zentaren.glanceclock.protobuf.ProtobufUtils;
import com.zentaren.glanceclock.utils.views.TimePreference;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

import proto.sources.Glance;

public class GlanceSilentPreferenceActivity extends AppCompatActivity {
    public static final String SETTINGS_PROTOBUF = "protobuf_settings";

    private PreferenceFragment preferenceFragment;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Alpha 255 makes the status bar colour fully opaque.
        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));
        preferenceFragment = new GlanceSilentPreferenceFragment();
        // android.R.id.content hosts the fragment directly, so this screen inflates no layout of
        // its own.
        getFragmentManager().beginTransaction().replace(android.R.id.content, preferenceFragment).commit();
        // Shows the up arrow; taps on it reach onOptionsItemSelected below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Every item, the up arrow included, ends in onBackPressed, and returning true reports the
        // item as handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public static class GlanceSilentPreferenceFragment extends PreferenceFragment {
        /**
         * Null until the first read delivers. Afterwards it is the copy that each write starts
         * from and then replaces.
         */
        Glance.Settings settings;
        SwitchPreference permanentSwitch, scheduleSwitch;
        TimePreference silentStartTime, silentEndTime;
        /**
         * Bound to the main looper, because the activity constructs the fragment in its onCreate.
         */
        Handler handler = new Handler();

        /**
         * Ignores the value argument and instead reads all four widgets 200 ms later, after the
         * changed preference has stored its new value. Example: with the start hour at 22, the end
         * hour at 7, the schedule on and permanent mute off, the packet carries fromHour 22,
         * tillHour 7, recurring true and permanentMute false.
         */
        private Preference.OnPreferenceChangeListener writeSettingsOnChange =
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object value) {
                        handler.postDelayed(() -> {
                            if (settings != null) {
                                Log.i("@@@", "scheduleSwitch.isChecked()=" + scheduleSwitch.isChecked());
                                // toBuilder carries over every other field of the cached settings,
                                // and of its silent sub-message, so only these four values change.
                                Glance.Settings settingsNew = settings.toBuilder()
                                        .setPermanentMute(permanentSwitch.isChecked())
                                        .setSilent(settings.getSilent().toBuilder()
                                                .setFromHour(silentStartTime.getHour())
                                                .setTillHour(silentEndTime.getHour())
                                                .setRecurring(scheduleSwitch.isChecked())
                                        )
                                        .build();
                                byte[] bytes = ProtobufUtils.getSettingsPacket(settingsNew
                                        .toByteArray()
                                );
                                Log.i("@@@", "После измения" + new ByteEvent(bytes));
                                // The cache is replaced before the write finishes, so the next
                                // change builds on this value even if the write fails.
                                settings = settingsNew;
                                characteristicService.writeData(prepareConnectionObservable(), bytes)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe((t) -> {
                                        }, Throwable::printStackTrace);
                            }
                        }, 200);
                        // Always accepts, so the widget persists whatever the user chose.
                        return true;
                    }
                };

        /**
         * Builds and sends the same settings as the change listener, but at once, with no delay.
         */
        private void writeSetting() {
            if (settings != null) {
                Log.i("@@@", "scheduleSwitch.isChecked()=" + scheduleSwitch.isChecked());
                Glance.Settings settingsNew = settings.toBuilder()
                        .setPermanentMute(permanentSwitch.isChecked())
                        .setSilent(settings.getSilent().toBuilder()
                                .setFromHour(silentStartTime.getHour())
                                .setTillHour(silentEndTime.getHour())
                                .setRecurring(scheduleSwitch.isChecked())
                        )
                        .build();
                byte[] bytes = ProtobufUtils.getSettingsPacket(settingsNew
                        .toByteArray()
                );
                Log.i("@@@", "После измения" + new ByteEvent(bytes));
                settings = settingsNew;
                characteristicService.writeData(prepareConnectionObservable(), bytes)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((t) -> {
                        }, Throwable::printStackTrace);
            }
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.glance_silent_mode_preference);


            permanentSwitch = (SwitchPreference) findPreference(getString(R.string.silent_on_off_key));
            // Both switches start off, so a value persisted on an earlier visit does not show
            // before the clock's values arrive.
            permanentSwitch.setChecked(false);

            scheduleSwitch = (SwitchPreference) findPreference(getString(R.string.silent_scheduled_on_off_key));
            scheduleSwitch.setChecked(false);

            silentStartTime = (TimePreference) findPreference(getString(R.string.silent_start_key));
            silentEndTime = (TimePreference) findPreference(getString(R.string.silent_end_key));

            // The listener is attached only inside the read's callback. Edits made before the read
            // finishes are stored on the phone but not sent to the clock.
            readDataGl();
        }

        @NotNull
        CharacteristicService characteristicService = new CharacteristicService();

        private void readDataGl() {
            // There is no firstOrError here. Every emission refills the widgets, replaces the
            // cache and attaches the same listener again.
            characteristicService.readDataByteArray(prepareConnectionObservable())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(dataBytes -> {
                        Log.i("@@@", "read settings" + new ByteEvent(dataBytes));
                        Glance.Settings settings = Glance.Settings.parseFrom(dataBytes);
                        // Setting the switch from code does not call change listeners, so filling
                        // the widgets here sends nothing back.
                        permanentSwitch.setChecked(settings.getPermanentMute());
                        scheduleSwitch.setChecked(settings.getSilent().getRecurring());
                        silentStartTime.setManualSummary(settings.getSilent().getFromHour());
                        silentEndTime.setManualSummary(settings.getSilent().getTillHour());
                        this.settings = settings;
                        // Serialises the unchanged settings back into a packet only for the log,
                        // so it can be compared with the raw bytes read.
                        byte[] bytes = ProtobufUtils.getSettingsPacket(settings.toByteArray());
                        Log.i("@@@", "read без изменния, обратное преобразование" + new ByteEvent(bytes));
                        permanentSwitch.setOnPreferenceChangeListener(writeSettingsOnChange);
                        scheduleSwitch.setOnPreferenceChangeListener(writeSettingsOnChange);
                        silentStartTime.setOnPreferenceChangeListener(writeSettingsOnChange);
                        silentEndTime.setOnPreferenceChangeListener(writeSettingsOnChange);
                    }, Throwable::printStackTrace);
        }

        /**
         * Each read and write asks the application for the connection observable anew instead of
         * caching it.
         */
        final Observable<RxBleConnection> prepareConnectionObservable() {
            return GlanceClockApplication.getRxConnection();
        }
    }
}
