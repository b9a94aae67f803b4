/*
 * Runs the pairing screen as a three-step state machine held in currentState. READY shows the
 * intro texts, STEADY shows the connect tip and the clock-with-code image, and GO means a
 * Bluetooth scan is running. The continue button moves READY to STEADY, and from STEADY it starts
 * scanDeviceRx, the scanning label and the ripple circles; back press walks the states backward. A
 * scan result that advertises GLANCE_UUID goes to continueWork, which stores the device and then
 * either opens WellDoneActivity or requests bonding and waits for mReceiver. Separately, onCreate
 * connects a Google API client whose onConnected checks location settings and may show a dialog.
 */
package com.zentaren.glanceclock.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.Router;
import com.zentaren.glanceclock.bluetooth.GlanceClockDevice;
import com.zentaren.glanceclock.bluetooth.background.BTManagerService;
import com.zentaren.glanceclock.bluetooth.bt2.ScanService;
import com.zentaren.glanceclock.log_old.GlLog;
import com.zentaren.glanceclock.log_old.UserEventMessage;
import com.zentaren.glanceclock.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Implements the Google API client callbacks so that a successful connection starts the
 * location-settings check in onConnected.
 */
public class StartPairingActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Screen phases: READY before the first continue tap, STEADY while waiting to scan, GO while a
     * scan is in progress.
     */
    private enum State {
        READY(0), STEADY(1), GO(2);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @BindView(R.id.clock_outline_image)
    ImageView clockOutline;
    @BindView(R.id.hand_image)
    ImageView handImage;
    @BindView(R.id.start_by_pairing)
    TextView startByPairing;
    @BindView(R.id.tip_for_pair)
    TextView pairingTip;
    @BindView(R.id.ready_to_pair)
    TextView textReadyToPair;
    @BindView(R.id.connect_tip)
    TextView connectTip;
    @BindView(R.id.button_continue2)
    Button continueButton;
    @BindView(R.id.button_back)
    ImageButton backButton;
    @BindView(R.id.circles_area)
    View circleArea;
    /**
     * Service UUID a scan result must list among its advertised service UUIDs before scanDeviceRx
     * hands the device to continueWork.
     */
    public final static UUID GLANCE_UUID = UUID.fromString("5075f606-1e0e-11e7-93ae-92361f002671");
    /**
     * Holds the scan subscription; clearing it in onDestroy or on back press during GO disposes a
     * scan that is still running.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Read by the continue button, onBackPressed and initViews; changed on the UI thread by
     * changeTexts, toNextScreen and the scanning UI runnables.
     */
    private State currentState;
    private Handler handler;
    private List<View> circles;
    private Animation animation;
    private Runnable runnableforChangeUI;
    String TAG = this.getClass().getSimpleName();
    /**
     * Set when mConncter receives the binder and nulled on disconnect, so callers check it for
     * null before calling stopScanning.
     */
    BTManagerService btManagerService;

    /**
     * Request code passed to startResolutionForResult and matched again in onActivityResult.
     */
    static final int REQUEST_LOCATION = 199;
    LocationRequest mLocationRequest;
    GoogleApiClient mGoogleApiClient;
    PendingResult<LocationSettingsResult> result;

    /**
     * Casts the binder to BTManagerService.LocalBinder, so the bound service must return that
     * binder type.
     */
    ServiceConnection mConncter = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            BTManagerService.LocalBinder mLocalBinder = (BTManagerService.LocalBinder) iBinder;
            btManagerService = mLocalBinder.getService();
            Log.e(TAG, "------onServiceConnected-------");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            btManagerService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_pairing);
        // Same dark status bar colour that SupportActivity and WellDoneActivity set.
        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));
        ButterKnife.bind(this);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        // connect() is asynchronous; the location check runs later in onConnected, or
        // onConnectionFailed is called instead.
        mGoogleApiClient.connect();

        backButton = findViewById(R.id.button_back);
        backButton.setOnClickListener(v -> onBackPressed());

        // Must be set before initViews, which branches on it; with READY it hides the connect
        // texts so only the intro texts show.
        currentState = State.READY;
        initViews();
        handler = new Handler();
        // After a 1 s delay the hand image gets a 2 s slide-in from the right (fromLeft is false).
        handler.postDelayed(() -> {
            animation = AnimationUtils.makeInAnimation(this, false);
            animation.setDuration(2000);
            handImage.setAnimation(animation);
        }, 1000);

        runnableforChangeUI = () -> stopScanningUI();

        // Button action depends on the phase: READY swaps texts and image, STEADY starts a scan,
        // GO only resets the label.
        continueButton.setOnClickListener(v -> {
            switch (currentState) {
                case READY:
                    changeTexts();
                    changeImage();
                    currentState = State.STEADY;
                    break;
                case STEADY:
                    // Starts the scan subscription first; startScanningUI then disables the button
                    // and sets GO, and startAnimation begins the ripples.
                    scanDeviceRx();
                    try {
                        startScanningUI();
                        startAnimation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Returns to STEADY and resets the label but leaves the scan subscription running.
                case GO:
                    continueButton.setText(R.string.connecting);
                    currentState = State.STEADY;
                    break;
            }
        });

        // When the FROM_ERROR extra is true the screen opens straight in STEADY, skipping the
        // intro texts.
        if (getIntent().getBooleanExtra("FROM_ERROR", false)) {
            toNextScreen();
        }
    }

    /**
     * Stores "false" under the autoStartUp preference, then opens a vendor autostart settings
     * screen by explicit component for four specific manufacturer strings (case-insensitive); any
     * other manufacturer gets no screen.
     */
    private void checkAutoStartUpApp() {
        Utils.setStringToPref(StartPairingActivity.this, getString(R.string.autoStartUp), "false");
        String manufacturer = android.os.Build.MANUFACTURER;
        Log.e(TAG, "manufacturer :-----: " + manufacturer);
        if (manufacturer.equalsIgnoreCase("xiaomi")) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            startActivity(intent);
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            startActivity(intent);
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            startActivity(intent);
        } else if (manufacturer.equalsIgnoreCase("Honor")) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            startActivity(intent);
        }
    }

    /**
     * Starts the service only when isMyServiceRunning reports it absent, and binds in both cases
     * so mConncter receives the binder; startService keeps the service alive after unbinding.
     */
    private void startBtMangerService() {
        if (!isMyServiceRunning()) {
            Intent intent = new Intent(getBaseContext(), BTManagerService.class);
            startService(intent);
            bindService(intent, mConncter, Context.BIND_AUTO_CREATE);
            Log.e(TAG, "------Service Created-------");
        } else {
            Intent intent = new Intent(getBaseContext(), BTManagerService.class);
            bindService(intent, mConncter, Context.BIND_AUTO_CREATE);
            Log.e(TAG, "------bindService-------");
        }
    }

    /**
     * Matches running services by full class name, ignoring case; any exception while querying
     * counts as not running.
     */
    private boolean isMyServiceRunning() {
        try {
            ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
                if ("com.zentaren.glanceclock.bluetooth.background.BTManagerService".equalsIgnoreCase(service.service.getClassName()))
                    return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the scan stops its callbacks from touching this activity's views;
        // stopAnimation stops the circle runnable, which would otherwise repost itself every 800
        // ms.
        compositeDisposable.clear();
        stopAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles READY and STEADY only; for GO the layout is left as inflated.
     */
    private void initViews() {
        if (currentState == State.READY) {
            textReadyToPair.setVisibility(View.INVISIBLE);
            connectTip.setVisibility(View.INVISIBLE);
        } else if (currentState == State.STEADY) {
            startByPairing.setVisibility(View.INVISIBLE);
            pairingTip.setVisibility(View.INVISIBLE);
            changeImage();
            continueButton.setText(R.string.connecting);
        }
    }

    /**
     * Ends in the same view state as changeTexts plus changeImage, but without animations.
     */
    private void toNextScreen() {
        currentState = State.STEADY;
        textReadyToPair.setVisibility(View.VISIBLE);
        connectTip.setVisibility(View.VISIBLE);
        startByPairing.setVisibility(View.INVISIBLE);
        pairingTip.setVisibility(View.INVISIBLE);
        continueButton.setText(R.string.connecting);
        changeImage();
    }

    /**
     * With fromLeft false the view slides in from the right; onBackPressed passes true to reverse
     * the direction.
     */
    private Animation getInAnimation(boolean fromLeft, int duration) {
        Animation animation = AnimationUtils.makeInAnimation(this, fromLeft);
        animation.setDuration(duration);
        return animation;
    }

    private Animation getOutAnimation(boolean fromLeft, int duration) {
        Animation animation = AnimationUtils.makeOutAnimation(this, fromLeft);
        animation.setDuration(duration);
        return animation;
    }

    /**
     * Incoming texts slide in over 700 ms and outgoing ones slide out over 500 ms. Because this
     * sets STEADY itself, the click handler's later assignment repeats it.
     */
    private void changeTexts() {
        currentState = State.STEADY;
        connectTip.startAnimation(getInAnimation(false, 700));
        connectTip.setVisibility(View.VISIBLE);
        textReadyToPair.startAnimation(getInAnimation(false, 700));
        textReadyToPair.setVisibility(View.VISIBLE);

        startByPairing.startAnimation(getOutAnimation(false, 500));
        pairingTip.startAnimation(getOutAnimation(false, 500));
        startByPairing.setVisibility(View.INVISIBLE);
        pairingTip.setVisibility(View.INVISIBLE);
        continueButton.setText(R.string.connecting);
    }

    private void changeImage() {
        clockOutline.setImageDrawable(getResources().getDrawable(R.drawable.clock_outline_with_code));
    }

    /**
     * Posts to the UI thread because it is also called from the scan's error callback. Only new
     * circles stop; circles already animating finish and remove themselves in onAnimationEnd.
     */
    private void stopScanningUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                continueButton.setText(R.string.connecting);
                continueButton.setEnabled(true);
                stopAnimation();
                currentState = State.STEADY;
            }
        });
    }

    /**
     * Disabling the button keeps the user from starting a second scan; runOnUiThread runs the
     * block at once when already on the UI thread.
     */
    private void startScanningUI() throws IOException {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                continueButton.setText(R.string.scanning);
                continueButton.setEnabled(false);
                currentState = State.GO;
            }
        });
    }

    /**
     * Steps back one phase. READY leaves for the splash screen with CLEAR_TOP, GO cancels the scan
     * and returns to STEADY, and STEADY reverses changeTexts with left-side slides and restores
     * the big clock outline.
     */
    @Override
    public void onBackPressed() {
        if (currentState == State.READY)
            Utils.startActivity(new Intent(this, SplashScreenActivity.class).
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), this);
        else if (currentState == State.GO) {
            compositeDisposable.clear();
            if (btManagerService != null)
                btManagerService.stopScanning();
            stopScanningUI();
        } else {
            connectTip.startAnimation(getOutAnimation(true, 500));
            connectTip.setVisibility(View.INVISIBLE);
            textReadyToPair.startAnimation(getOutAnimation(true, 500));
            textReadyToPair.setVisibility(View.INVISIBLE);
            startByPairing.startAnimation(getInAnimation(true, 700));
            pairingTip.startAnimation(getInAnimation(true, 700));
            startByPairing.setVisibility(View.VISIBLE);
            pairingTip.setVisibility(View.VISIBLE);
            if (btManagerService != null)
                btManagerService.stopScanning();
            continueButton.setText(R.string.contin);
            continueButton.setEnabled(true);
            clockOutline.setImageDrawable(getResources().getDrawable(R.drawable.clock_outline_big));
            currentState = State.READY;
        }
    }

    /**
     * Reacts only to BOND_BONDED. A missing extra defaults to Integer.MIN_VALUE, which matches no
     * case. On success it opens WellDoneActivity and unregisters itself, so a later bond event
     * cannot open the screen again.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Integer.MIN_VALUE)) {
                    case BluetoothDevice.BOND_BONDED:
                        // paired
                        Utils.startActivity(StartPairingActivity.this, WellDoneActivity.class);
                        unregisterReceiver(mReceiver);
                }
            }
        }
    };

    /**
     * takeUntil ends the scan stream when a 30 s timer fires, and firstOrError passes on the first
     * result only. If no result arrives within 30 s, firstOrError signals an error, and the error
     * branch resets the UI and shows the unable-to-connect view.
     */
    private void scanDeviceRx() {
        ScanService scanService = new ScanService(StartPairingActivity.this);
        compositeDisposable.add(scanService.startScanByUid()
                .takeUntil(Observable.timer(30, TimeUnit.SECONDS))
                .firstOrError()
                .subscribe(bleScanResult -> {
                    BluetoothDevice bluetoothDevice = bleScanResult.getBleDevice().getBluetoothDevice();
                    // A scan record without service UUIDs is ignored, so continueWork is not
                    // called for it.
                    if (bleScanResult.getScanRecord().getServiceUuids() == null) return;
                    for (ParcelUuid uuid : bleScanResult.getScanRecord().getServiceUuids()) {
                        if (GLANCE_UUID.equals(uuid.getUuid())) {
                            continueWork(bluetoothDevice);
                            break;
                        } else {
                            Log.i("SCAN", "found uuid = " + uuid.toString());
                        }
                    }
                }, error -> {
                    error.printStackTrace();
                    stopScanningUI();
                    new Router(StartPairingActivity.this)
                            .showUnableToConnectView();
                }));
    }

    /**
     * Stores the device in the GlanceClockDevice singleton and saves it as JSON under PairedClocks
     * in GlancePrefs, replacing any earlier entry. It then branches on whether the adapter's
     * bonded set already contains the device (BluetoothDevice equality compares addresses).
     */
    private void continueWork(BluetoothDevice bluetoothDevice) {
        GlanceClockDevice.getInstance().setDevice(bluetoothDevice);
        Log.i("@@@", bluetoothDevice.getAddress() + " " + bluetoothDevice.getName());
        SharedPreferences settings = getSharedPreferences("GlancePrefs", Context.MODE_PRIVATE);
        String deviceJson = Utils.serializeToJSON(bluetoothDevice);
        settings.edit().putString("PairedClocks", deviceJson).apply();
        Log.e("@@@", "set device to pref deviceJson=" + deviceJson);

        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        boolean alreadyBonded = pairedDevices.contains(bluetoothDevice);
        if (alreadyBonded) {
            Utils.startActivity(this, WellDoneActivity.class);
            GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Device connected."));
            Log.e(TAG, "Device connected....");
        } else {
            Log.e(TAG, "connectGatt ----");
            // createBond starts pairing asynchronously; its boolean only says whether the request
            // started, and completion arrives as ACTION_BOND_STATE_CHANGED.
            boolean bondResult = bluetoothDevice.createBond();
            Log.e("@@@", "bondResult =" + bondResult);
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            // Registered right after the bond request so mReceiver catches the BOND_BONDED
            // broadcast for the device.
            registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Each run adds a centered circle playing R.anim.circle and reposts itself after 800 ms, so
     * overlapping ripples keep spawning until stopAnimation removes the callback.
     */
    private Runnable runnableForCircles = new Runnable() {
        @Override
        public void run() {
            Animation animation = AnimationUtils.loadAnimation(StartPairingActivity.this, R.anim.circle);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Finds the circle whose animation just ended and removes it from both the
                    // list and the layout; breaking right after remove keeps the loop from
                    // continuing over the changed list.
                    for (View view : circles)
                        if (view.getAnimation() == animation) {
                            circles.remove(view);
                            ((RelativeLayout) circleArea).removeView(view);
                            break;
                        }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            ImageView circle = new ImageView(StartPairingActivity.this);
            // Kept invisible until it is in the layout and the clock and hand are back on top.
            circle.setVisibility(View.INVISIBLE);
            circle.setImageDrawable(getResources().getDrawable(R.drawable.simple_circle));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            circle.setLayoutParams(params);
            circles.add(circle);
            circle.startAnimation(animation);
            ((RelativeLayout) circleArea).addView(circle);
            // The new circle is added last, so bringing the outline and hand to the front keeps
            // them drawn above it.
            clockOutline.bringToFront();
            handImage.bringToFront();
            circle.setVisibility(View.VISIBLE);
            handler.postDelayed(this, 800);
        }
    };

    /**
     * Creates a fresh circles list before the first run, because runnableForCircles adds to it and
     * onAnimationEnd iterates over it.
     */
    public void startAnimation() {
        circles = new ArrayList<>();
        clockOutline.bringToFront();
        handler.post(runnableForCircles);
    }

    public void stopAnimation() {
        handler.removeCallbacks(runnableForCircles);
    }

    /**
     * Builds a high-accuracy request (30 s interval, 5 s fastest) only to check location settings;
     * setAlwaysShow(true) asks the settings dialog to be shown. RESOLUTION_REQUIRED opens that
     * dialog, and its result returns to onActivityResult with REQUEST_LOCATION; other status codes
     * are ignored.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

        builder.setAlwaysShow(true);
        result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(result -> {
            final Status status = result.getStatus();
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    // All location settings are satisfied.
                    break;
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    // Location settings are not satisfied, but could be fixed by showing the user
                    // a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        status.startResolutionForResult(StartPairingActivity.this, REQUEST_LOCATION);
                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    }
                    break;
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        ;
    }

    /**
     * Each result code for REQUEST_LOCATION only breaks, so the user's choice in the location
     * dialog changes no state here.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d("onActivityResult()", Integer.toString(resultCode));

        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case REQUEST_LOCATION:
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        break;
                    }
                    case Activity.RESULT_CANCELED: {
                        // The user was asked to change settings, but chose not to
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
        }
    }
}
