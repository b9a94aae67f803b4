/*
 * Edits the clock's display brightness. The activity routes AppCompat content, toolbar and title
 * calls through its delegate. On each resume the fragment writes a brightness-scene start byte and
 * reads the settings protobuf. From that read it sets the auto switch and the two-thumb seek bar,
 * then starts a stream that turns preference changes into debounced settings writes. On pause it
 * writes the stop byte and disposes the container that holds the read and the stream; the next
 * resume creates a fresh container.
 */
package com.zentaren.glanceclock.activities.preferences;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentaren.glanceclock.GlanceClockApplication;
import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.bluetooth.bt2.CharacteristicService;
import com.zentaren.glanceclock.logger.model.ByteEvent;
import com.zentaren.glanceclock.protobuf.ProtobufUtils;
import com.zentaren.glanceclock.utils.views.DoubleSeekBarPreference;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import proto.sources.Glance;

/**
 * Extends AppCompatActivity but still sends the content, menu and toolbar calls below to
 * getDelegate().
 */
public class GlancePreferenceBrightnessActivity extends AppCompatActivity {

    private GlancePreferencesBrightnessFragment preferencesFragment;
    private String TAG = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brightness_pref);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // Runs after setSupportActionBar, so this icon replaces the one set there and is the icon
        // shown.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Forwarding these lifecycle calls keeps the AppCompat delegate in step with the activity.
        getDelegate().onPostCreate(savedInstanceState);
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    /**
     * Styles the toolbar and makes its navigation tap call onBackPressed before handing it to the
     * delegate.
     */
    public void setSupportActionBar(@Nullable Toolbar toolbar) {

        toolbar.setNavigationIcon(R.drawable.ic_icon_back);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());


        getDelegate().setSupportActionBar(toolbar);
    }

    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    public void setContentView(@LayoutRes int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Mirrors title changes into the delegate so the toolbar shows them.
        getDelegate().setTitle(title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private DialogInterface.OnKeyListener listener = (dialog, keyCode, event) -> {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return true;
    };

    /**
     * Its start() and stop() are tied to onResume and onPause, so the clock is in brightness-scene
     * mode only while this screen is in the foreground.
     */
    public static class GlancePreferencesBrightnessFragment extends PreferenceFragment {

        private SwitchPreference brightnessSwitch;
        private DoubleSeekBarPreference seekBarPreference;
        private Observable<RxBleConnection> connectionObservable;
        private CharacteristicService characteristicService;
        /**
         * Null until start()'s read succeeds. It is replaced on every resume with the clock's
         * current settings.
         */
        public Glance.Settings settings;
        /**
         * Replaced at each start() because stop() disposes it, and a disposed container would
         * cancel anything added afterwards at once.
         */
        private CompositeDisposable compositeDisposable =
                new CompositeDisposable();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.glance_brightness_preference);
            seekBarPreference =
                    (DoubleSeekBarPreference) findPreference(getString(R.string.brightness_seek_bar_key));
            brightnessSwitch = (SwitchPreference) findPreference(getString(R.string.brightness_switch_key));
            // The switch has already toggled when this runs, so the seek bar follows the new
            // state. Returning false leaves the default click handling in place.
            brightnessSwitch.setOnPreferenceClickListener(preference -> {
                seekBarPreference.changeSeekBar(brightnessSwitch.isChecked());
                return false;
            });
            // Syncs the seek bar to the saved switch state before the clock's values arrive.
            seekBarPreference.changeSeekBar(brightnessSwitch.isChecked());
            // Captured once here; stop() fetches the connection observable again instead.
            connectionObservable = prepareConnectionObservable();
            characteristicService = new CharacteristicService();
        }

        public void start() {
            compositeDisposable = new CompositeDisposable();
            // Written on every resume. stop() writes BRIGHTNESS_SCENE_STOP_TYPE as its counterpart.
            byte[] bytes = {ProtobufUtils.BRIGHTNESS_SCENE_START_TYPE};
            Disposable d = characteristicService.writeData(connectionObservable, bytes).subscribeOn(Schedulers.io()).observeOn((AndroidSchedulers.mainThread())).subscribe(resp -> {
            }, e -> e.printStackTrace());
            compositeDisposable.add(d);

            // Tracked so that stop() ends a read still in flight; the next start() reads again.
            compositeDisposable.add(characteristicService.readDataByteArray(connectionObservable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(byteArray -> {
                ByteEvent event = new ByteEvent(byteArray);
                Log.i("@@@", "Read haracteristic=" + event);
                // A parse failure goes to the error handler below, so neither the controls nor the
                // listeners are updated.
                settings = Glance.Settings.parseFrom(byteArray);
                // Packs the brightness int into four big-endian bytes, so 0x0A1E3C00 becomes
                // {0x0A, 0x1E, 0x3C, 0x00}.
                byte[] brightnessBytes = ByteBuffer.allocate(4).putInt(settings.getDisplayBrightness()).array();
                // A zero in the lowest byte turns the switch on; in the example above that byte is
                // 0x00, so the switch is checked.
                if (brightnessBytes[3] == 0) {
                    brightnessSwitch.setChecked(true);
                } else {
                    brightnessSwitch.setChecked(false);
                }
                // The seek bar formats the four bytes into one space-separated string, and its
                // parts become the values of the two thumbs.
                seekBarPreference.setValues(seekBarPreference.getStringArray(brightnessBytes).split(" "));
                // Called only after settings has been set, so the change stream always has a base
                // to build on.
                setPreferenceListeners();
            }, e -> e.printStackTrace()));
        }

        /**
         * The BRIGHTNESS_SCENE_STOP_TYPE write is not in compositeDisposable, so the dispose that
         * follows does not cancel it.
         */
        private void stop() {
            byte[] bytes = {ProtobufUtils.BRIGHTNESS_SCENE_STOP_TYPE};
            characteristicService.writeData(prepareConnectionObservable(), bytes)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(d -> {
                    }, e -> {
                        e.printStackTrace();
                    });
            // Ends the pending read and the change stream. Disposing the stream runs its
            // cancellable, which unregisters the preference listener.
            compositeDisposable.dispose();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Each resume sends the start byte and reads the settings again, so values changed on
            // the clock meanwhile are picked up.
            start();
        }

        @Override
        public void onPause() {
            super.onPause();
            stop();
        }

        /**
         * The listener fires for a change to any key in the default SharedPreferences, which is
         * where this fragment's preferences store their values. Each change sends a full packet.
         * debounce keeps only the last packet of a burst: changes at 0, 100 and 200 ms lead to one
         * write of the 200 ms packet at about 500 ms.
         */
        private void setPreferenceListeners() {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
            if (settings != null) {
                Disposable d = Observable.create((ObservableEmitter<byte[]> emitter) -> {
                    SharedPreferences.OnSharedPreferenceChangeListener listener = (sharedPreferences, s) -> {
                        // Starts from the settings read in start(), so each packet changes only
                        // displayBrightness and leaves the clock's other fields as they were read.
                        Glance.Settings.Builder newBuilder = settings.toBuilder();
                        try {
                            // If getProtoValue throws, the packet still goes out, carrying the
                            // brightness from the last read.
                            newBuilder.setDisplayBrightness(seekBarPreference.getProtoValue(brightnessSwitch.isChecked()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        byte[] settingsPacket = ProtobufUtils.getSettingsPacket(newBuilder.build().toByteArray());
                        emitter.onNext(settingsPacket);
                    };
                    defaultSharedPreferences.registerOnSharedPreferenceChangeListener(listener);
                    // SharedPreferences holds listeners only weakly: the emitter keeps this one
                    // while the stream lives and unregisters it when the stream is disposed.
                    emitter.setCancellable(() -> defaultSharedPreferences.unregisterOnSharedPreferenceChangeListener(listener));
                }).debounce(300, TimeUnit.MILLISECONDS).subscribe(byteArray -> {
                    characteristicService.writeData(connectionObservable, byteArray).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(resp -> {
                            }, e -> e.printStackTrace());
                }, e -> e.printStackTrace());
                compositeDisposable.add(d);
            }
        }

        /**
         * Every BLE call here goes through the connection observable held by
         * GlanceClockApplication.
         */
        private Observable<RxBleConnection> prepareConnectionObservable() {
            return GlanceClockApplication.getRxConnection();
        }

    }
}
