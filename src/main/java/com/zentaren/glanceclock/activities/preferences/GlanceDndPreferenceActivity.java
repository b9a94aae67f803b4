/*
 * Edits the clock's do-not-disturb settings. The fragment reads the clock's settings protobuf over
 * BLE and shows permanent DND, the recurring switch and the start and end hours. Only after that
 * read does it attach one shared change listener. Each change waits 200 ms, rebuilds the held
 * Glance.Settings from the four current values, wraps it with ProtobufUtils.getSettingsPacket and
 * writes it back to the clock. The activity hosts the fragment and treats any options item as
 * back.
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

import com.zentaren.glanceclock.CustomGlanceActivity;
import com.zentaren.glanceclock.GlanceClockApplication;
import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.bluetooth.bt2.CharacteristicService;
import com.zentaren.glanceclock.logger.model.ByteEvent;
import com.zentaren.glanceclock.protobuf.ProtobufUtils;
import com.zentaren.glanceclock.utils.views.TimePreference;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import proto.sources.Glance;

public class GlanceDndPreferenceActivity extends CustomGlanceActivity {

    public static final String SETTINGS_PROTOBUF = "protobuf_settings";
    private PreferenceFragment preferenceFragment;
    private Glance.Settings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first; the fragment then replaces whatever android.R.id.content holds.
        setContentView(R.layout.activity_glance_dnd_preference);
        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));
        preferenceFragment = new GlanceDndPreferenceFragment();

        getFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, preferenceFragment)
                .commit();

        // The up arrow this shows is handled by onOptionsItemSelected below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Every menu item, not only home, leads to onBackPressed, and returning true marks the tap as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        onBackPressed();
        return true;
    }

    public static class GlanceDndPreferenceFragment extends PreferenceFragment {

        private SwitchPreference dndSwitch;
        private SwitchPreference dndScheduleSwitch;
        private TimePreference dndStartTime;
        private TimePreference dndEndTime;
        /**
         * Stays null until the first successful read. Each write replaces it with the rebuilt
         * copy, so later edits build on earlier ones.
         */
        private Glance.Settings settings;
        private CompositeDisposable compositeDisposable = new CompositeDisposable();
        /**
         * A Handler created without a Looper binds to the Looper of the thread that builds the
         * fragment, so the delayed rebuild runs on that thread.
         */
        Handler handler = new Handler();

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.glance_dnd_mode_preference);
            dndSwitch = (SwitchPreference) findPreference(getString(R.string.dnd_on_off_key));
            dndScheduleSwitch =
                    (SwitchPreference) findPreference(getString(R.string.dnd_scheduled_on_off_key));
            dndStartTime = (TimePreference) findPreference(getString(R.string.dnd_start_key));
            dndEndTime = (TimePreference) findPreference(getString(R.string.dnd_end_key));
            readDataGl();
        }

        private void readDataGl() {

            // Reads on the io scheduler and moves the result to the main thread, where the
            // switches and time summaries are updated.
            new CharacteristicService().readDataByteArray(prepareConnectionObservable())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(byteArray -> {
                        ByteEvent event = new ByteEvent(byteArray);
                        Log.i("@@@", "read settings" + event);
                        // If parseFrom throws, the exception goes to the error handler below,
                        // which only prints it. setChangeListener is then never called, so edits
                        // on this screen are not written.
                        Glance.Settings readSettings = Glance.Settings.parseFrom(byteArray);
                        if (readSettings != null) {
                            boolean permanentDND = readSettings.getPermanentDND();
                            boolean recurring = readSettings.getDnd().getRecurring();
                            int fromHour = readSettings.getDnd().getFromHour();
                            int tillHour = readSettings.getDnd().getTillHour();
                            dndSwitch.setChecked(permanentDND);
                            dndScheduleSwitch.setChecked(recurring);
                            // Only the hour is passed, so the summaries show whole hours as stored
                            // in the Dnd message.
                            dndStartTime.setManualSummary(fromHour);
                            dndEndTime.setManualSummary(tillHour);
                            settings = readSettings;
                        }
                        // Attached only after a read has succeeded, so no edit is sent before the
                        // clock's current settings are known.
                        setChangeListener();
                    }, e -> e.printStackTrace());
        }

        private Observable<RxBleConnection> prepareConnectionObservable() {
            return GlanceClockApplication.getRxConnection();
        }

        public void setChangeListener() {
            // One listener serves all four preferences. Returning true lets each preference keep
            // its new value.
            Preference.OnPreferenceChangeListener listener = (preference, o) -> {
                // Delay so the preference values are updated before they are read
                handler.postDelayed(() -> {
                    if (settings != null) {
                        // For example, turning the DND switch on with recurring off and hours 22
                        // and 7 builds a copy with permanentDND true, recurring false, fromHour 22
                        // and tillHour 7. Every other field is carried over from the held
                        // settings.
                        settings = settings.toBuilder().setPermanentDND(dndSwitch.isChecked())
                                .setDnd(settings.getDnd().toBuilder()
                                        .setRecurring(dndScheduleSwitch.isChecked())
                                        .setFromHour(dndStartTime.getHour())
                                        .setTillHour(dndEndTime.getHour())
                                ).build();
                        // The raw protobuf bytes are wrapped by getSettingsPacket before they go
                        // to the clock.
                        byte[] settingsPacket = ProtobufUtils.getSettingsPacket(settings.toByteArray());
                        // The write's response is ignored; a failure only prints its trace.
                        Disposable d = new CharacteristicService().writeData(prepareConnectionObservable(), settingsPacket).subscribe(resp -> {
                        }, Throwable::printStackTrace);
                        compositeDisposable.add(d);
                    }
                }, 200);
                return true;
            };
            // The same listener goes on all four, so any one change resends the whole DND block.
            dndEndTime.setOnPreferenceChangeListener(listener);
            dndStartTime.setOnPreferenceChangeListener(listener);
            dndScheduleSwitch.setOnPreferenceChangeListener(listener);
            dndSwitch.setOnPreferenceChangeListener(listener);
        }

        @Override
        public void onStop() {
            super.onStop();
            // Cancels the writes in flight; the container stays usable for later writes.
            compositeDisposable.clear();
        }
    }
}
