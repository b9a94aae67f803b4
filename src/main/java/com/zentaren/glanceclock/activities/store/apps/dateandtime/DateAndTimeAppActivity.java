/*
 * Settings screen for the clock's time format, date format and always-on dots. The fragment reads
 * the current Glance.Settings from the clock over BLE, fills in the three preferences from it, and
 * only then attaches one shared change listener. Each change waits 200 ms, copies the stored
 * settings, overrides them with the widget values, and writes the result back as a settings
 * packet. Subscriptions go into a CompositeDisposable that is disposed on pause and replaced on
 * resume.
 */
package com.zentaren.glanceclock.activities.store.apps.dateandtime;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import androidx.annotation.Nullable;

import com.zentaren.glanceclock.GlanceClockApplication;
import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.activities.store.apps.AppPreferenceActivity;
import com.zentaren.glanceclock.bluetooth.bt2.CharacteristicService;
import com.zentaren.glanceclock.protobuf.ProtobufUtils;
import com.zentaren.glanceclock.utils.views.DateFormatPicker;
import com.zentaren.glanceclock.utils.views.TimeFormatPicker;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import proto.sources.Glance;

public class DateAndTimeAppActivity extends AppPreferenceActivity {

    private DateAndTimePreferenceFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));
        String appKey = getIntent().getStringExtra("app_key");

        setAppKey(appKey);

        fragment = new DateAndTimePreferenceFragment();

        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();

    }

    /**
     * Every read and write goes through GlanceClockApplication's shared Rx connection, with a new
     * CharacteristicService for each call.
     */
    public static class DateAndTimePreferenceFragment extends PreferenceFragment {

        private Context context;
        TimeFormatPicker timeFormatPicker;
        DateFormatPicker dateFormatPicker;
        SwitchPreference dotsSwitch;
        /**
         * A disposed CompositeDisposable immediately disposes anything added to it later, so
         * onResume must create a new one before reading again.
         */
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        /**
         * Holds the last settings read from the clock. It stays null until a read succeeds, and
         * the listener sends nothing while it is null.
         */
        Glance.Settings settings;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.context = this.getContext().getApplicationContext();
            addPreferencesFromResource(R.xml.glance_date_and_time_preference);

            timeFormatPicker = (TimeFormatPicker) findPreference(getResources().getString(R.string.time_format_picker_key));

            dateFormatPicker = (DateFormatPicker) findPreference(getResources().getString(R.string.date_format_picker_key));

            dotsSwitch = (SwitchPreference) findPreference(getResources().getString(R.string.dots_switch_key));

            // readData runs here and again in onResume, so when the screen first appears two reads
            // are started and each result refills the preferences.
            readData();
        }

        final Observable<RxBleConnection> prepareConnectionObservable() {
            return GlanceClockApplication.getRxConnection();
        }

        @Override
        public void onResume() {
            super.onResume();
            compositeDisposable = new CompositeDisposable();
            readData();
        }

        @Override
        public void onPause() {
            super.onPause();
            compositeDisposable.dispose();
        }

        private void readData(){
            // The Handler is tied to the thread that calls readData, here the main thread, so the
            // delayed block also runs there.
            Handler handler = new Handler();
            Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The listener runs before the preference applies newValue. Reading the
                    // widgets after the delay gives the new state, and it also covers all three
                    // preferences without looking at newValue.
                    handler.postDelayed(() -> {

                        if(settings != null) {

                        // Starting from the stored settings keeps every field this screen does not
                        // edit.
                        Glance.Settings.Builder builder = settings.toBuilder()
                            .setDateFormat(Glance.Settings.DateFormat.valueOf(dateFormatPicker.getCurrentValue()))
                            .setPointsAlwaysEnabled(dotsSwitch.isChecked());
                            // 0 = time mode off, 1 = 12-hour, otherwise 24-hour
                            builder.setTimeModeEnabled(timeFormatPicker.getCurrentValue() != 0);
                            int timeFormat = timeFormatPicker.getCurrentValue();
                            // When the time mode is off (0), the 12-hour flag keeps its stored
                            // value. For example, picker value 2 sets time mode on and 12-hour
                            // off.
                            if (timeFormat != 0) {
                                builder.setTimeFormat12(timeFormat == 1);
                            }

                        byte[] writeData = ProtobufUtils.getSettingsPacket(builder.build().toByteArray());
                        CharacteristicService characteristicService = new CharacteristicService();
                        Disposable disposable = characteristicService.writeData(prepareConnectionObservable(), writeData)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s ->{

                        }, t -> {
                                t.printStackTrace();
                        });


                        // A write that fires after onPause lands in the already disposed composite
                        // and is cancelled at once.
                        compositeDisposable.add(disposable);}
                    }, 200L);
                    return true;
                }
            };

            CharacteristicService characteristicService = new CharacteristicService();
            // The read result arrives on the main thread, so the preference widgets can be updated
            // directly.
            Disposable disposable = characteristicService.readData(prepareConnectionObservable())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {

                    settings = s;
                    dateFormatPicker.setValue(s.getDateFormat().getNumber());
                    boolean timeModeEnabled = s.getTimeModeEnabled();
                    boolean timeFormat12 = s.getTimeFormat12();

                    // This is the inverse of the write mapping: time mode on with 12-hour gives 1,
                    // on with 24-hour gives 2, and off gives 0 whatever the 12-hour flag says.
                    int value = timeModeEnabled ? timeFormat12 ? 1 : 2 : 0;

                    timeFormatPicker.setValue(value);
                    dotsSwitch.setChecked(s.getPointsAlwaysEnabled());

                    // The listener is attached only after the values are filled in, so if the read
                    // fails the preferences have no listener and no write is ever sent.
                    timeFormatPicker.setOnPreferenceChangeListener(onPreferenceChangeListener);
                    dateFormatPicker.setOnPreferenceChangeListener(onPreferenceChangeListener);
                    dotsSwitch.setOnPreferenceChangeListener(onPreferenceChangeListener);
            }, t -> {
                    t.printStackTrace();
            });

            compositeDisposable.add(disposable);
        }
    }
}
