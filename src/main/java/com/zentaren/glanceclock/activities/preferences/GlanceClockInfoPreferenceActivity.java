/*
 * Shows read-only details about the paired clock in a preference screen. On creation the fragment
 * fills the firmware, hardware and app-version summaries from a stored device-info record. It then
 * asks the clock over BLE for its battery level and for a DIS string, which it passes to an online
 * firmware-update lookup. All of this runs only when a saved device with a non-empty address
 * exists. Both BLE reads and the follow-up lookup share one CompositeDisposable that onPause
 * disposes.
 */
package com.zentaren.glanceclock.activities.preferences;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zentaren.glanceclock.AppCompatPreferenceActivity;
import com.zentaren.glanceclock.GlanceClockApplication;
import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.Router;
import com.zentaren.glanceclock.bluetooth.bt2.DaoDeviceInfo.DeviceInfoDao;
import com.zentaren.glanceclock.bluetooth.bt2.model.GlDeviceInfo;
import com.zentaren.glanceclock.bluetooth.bt2.CharacteristicService;
import com.zentaren.glanceclock.helper.PreferenceHelper;
import com.zentaren.glanceclock.logger.helper.AppInfo;
import com.zentaren.glanceclock.net.api.FirmwareNet;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import org.jetbrains.annotations.NotNull;

/**
 * Hosts the info fragment; the lifecycle overrides below only call through to the superclass.
 */
public class GlanceClockInfoPreferenceActivity extends AppCompatPreferenceActivity {

    private GlanceClockInfoPreferenceFragment preferencesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paints the status bar a fully opaque dark gray (alpha 255, red 33, green 33, blue 36).
        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));

        preferencesFragment = new GlanceClockInfoPreferenceFragment();
        // Using replace swaps out any fragment already sitting in android.R.id.content, so the
        // info fragment fills the whole window.
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                preferencesFragment).commit();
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
     * Fills its summaries once, in onCreate; nothing in this fragment reads the clock again on
     * resume.
     */
    public static class GlanceClockInfoPreferenceFragment extends PreferenceFragment {
        private EditTextPreference clockName;
        private BluetoothDevice device;
        private Preference copyDebugInfo;
        private PreferenceScreen rootScreen;
        private Preference batteryLevel;
        private Preference clockFirmware;
        private Preference clockHardware;
        private Preference appVersion;
        private SharedPreferences preferences;
        private PreferenceHelper preferenceHelper;
        private Preference updateFirmware;
        @NotNull
        private Context context;
        private Observable<RxBleConnection> connectionObservable;
        private RxBleDevice bleDevice;
        /**
         * Holds the battery read, the DIS read and the nested update lookup, so a single dispose
         * in onPause stops all three.
         */
        private CompositeDisposable compositeDisposable = new CompositeDisposable();
        private PublishSubject<Boolean> disconnectTriggerSubject = PublishSubject.create();

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.glance_clock_info_preference);
            // The key must match the root screen in glance_clock_info_preference; rootScreen is
            // what the update entry is removed from and re-added to.
            rootScreen = (PreferenceScreen) findPreference("pref_screen_root");
            context = getContext();
            preferenceHelper = new PreferenceHelper(getContext());
            preferences = getContext().getSharedPreferences("GlancePrefs", Context.MODE_PRIVATE);
            clockName = (EditTextPreference)
                    findPreference(getString(R.string.edit_clock_name_key));
            batteryLevel = findPreference(getString(R.string.battery_level_key));
            clockFirmware = findPreference("clock_firmware_version_key");
            clockHardware = findPreference("clock_hardware_version_key");
            appVersion = findPreference("app_version_version_key");
            copyDebugInfo = findPreference(getString(R.string.copy_debug_info_key));
            updateFirmware = findPreference("update_firmware_key");
            // Hidden from the start, so the entry appears only if verifyFirmwareUpdate's lookup
            // succeeds.
            rootScreen.removePreference(updateFirmware);
            device = new PreferenceHelper(getContext()).getDevice();

            // With no saved device, or with a null or empty address, no reads start and every
            // summary keeps its XML default.
            if (device != null) {
                String address = device.getAddress();
                if (address != null && address.length() > 0) {
                    connectionObservable = prepareConnectionObservable();
                    DeviceInfoDao dao = new DeviceInfoDao();
                    // Firmware and hardware come from the stored record rather than from the
                    // clock, so they show even before the BLE reads return.
                    GlDeviceInfo info = dao.get();
                    String fw = info.getFirmware();
                    Log.i("@@@", "fw=" + fw);
                    setClockFirmware(fw);
                    verifyFirmwareUpdate();
                    setClockHardware(info.getHardware());
                    setAppVersion(AppInfo.getCodeName());
                    // The battery summary is set on the main thread; on an error the trace is
                    // printed and the summary keeps its default.
                    Disposable disposable = new CharacteristicService().readBatteryLevel(connectionObservable)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(batteryLevel -> {
                                setBatteryLevel(batteryLevel);
                                Log.i("@@@", "readBatteryLevel()= " + batteryLevel);
                            }, Throwable::printStackTrace);
                    compositeDisposable.add(disposable);

                }
            }
        }

        /**
         * Chains two steps: it reads the DIS string over the shared connection, then hands it to
         * FirmwareNet. A successful lookup re-adds the update entry and makes a tap on it open the
         * firmware update view. An error removes the entry again, so it stays hidden. Only the
         * lookup result is moved to the main thread, because that is where the preference tree is
         * changed.
         */
        private void verifyFirmwareUpdate() {

            // Added to compositeDisposable so onPause stops it with the lookup it leads to.
            compositeDisposable.add(new CharacteristicService().readDisX16(prepareConnectionObservable())
                    .subscribe(s -> {
                        Disposable d = new FirmwareNet().getFirmwareUpdateByDisInfo(s)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(fwUpdate -> {
                                    rootScreen.addPreference(updateFirmware);
                                    updateFirmware.setOnPreferenceClickListener(
                                            preference -> {
                                                new Router(getContext())
                                                        .startFirmwareUpdateView();
                                                return true;
                                            });
                                }, e -> {
                                    rootScreen.removePreference(updateFirmware);
                                    e.printStackTrace();
                                });
                        compositeDisposable.add(d);
                    }, e -> e.printStackTrace()));
        }

        /**
         * Every BLE call in this fragment goes through the connection observable held by
         * GlanceClockApplication.
         */
        private Observable<RxBleConnection> prepareConnectionObservable() {
            return GlanceClockApplication.getRxConnection();
        }

        /**
         * Adds a percent sign to the raw value, so 87 is shown as "87%".
         */
        public void setBatteryLevel(int level) {
            batteryLevel.setSummary(level + "%");
        }

        public void setClockFirmware(String firmware) {
            clockFirmware.setSummary(firmware);
        }

        public void setClockHardware(String hardware) {
            clockHardware.setSummary(hardware);
        }

        public void setAppVersion(String version) {
            appVersion.setSummary(version);
        }

        public void setName(String name) {
            clockName.setSummary(name);
            clockName.setSummary("GlanceClock");
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            // Also cancels the nested lookup added in verifyFirmwareUpdate. A disposed
            // CompositeDisposable disposes anything added to it later straight away.
            compositeDisposable.dispose();
        }
    }
}
