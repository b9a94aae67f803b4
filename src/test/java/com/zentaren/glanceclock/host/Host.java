package com.zentaren.glanceclock.host;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonParser;
import com.zentaren.glanceclock.GlanceClockApplication;
import com.zentaren.glanceclock.stubs.clock.Clock;
import com.zentaren.glanceclock.stubs.server.WebApiServer;
import com.zentaren.glanceclock.utils.Utils;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * The host's part under Robolectric: brings up the web API stand-in once per JVM and points the
 * app at it, pairs the clock stand-in as the phone's Bluetooth would, runs the main looper, and
 * takes screenshots.
 */
public final class Host {
    public static final WebApiServer API;

    static {
        try {
            API = new WebApiServer().start();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty(WebApiServer.URL_PROPERTY, API.baseUrl());
    }

    private Host() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static Clock clock() {
        return ShadowRxBleClient.clock();
    }

    /** Bluetooth on, and the clock stand-in bonded and stored as the app's paired clock. */
    public static BluetoothDevice pairClock() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadows.shadowOf(adapter);
        shadowAdapter.setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(clock().getMacAddress());
        Shadows.shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowAdapter.setBondedDevices(bonded);
        context().getSharedPreferences("GlancePrefs", 0).edit()
                .putString("PairedClocks", Utils.serializeToJSON(device)).commit();
        return device;
    }

    /**
     * A new account on the web API stand-in, signed in on this phone: its access token stored
     * where the app's own sign-in leaves it (PrefProvider's "prefs").
     */
    public static String signIn(String email) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(API.baseUrl() + "user/signup").openConnection();
        http.setRequestMethod("POST");
        http.setRequestProperty("Content-Type", "application/json");
        http.setDoOutput(true);
        http.getOutputStream().write(("{\"email\":\"" + email + "\",\"password\":\"secret\"}").getBytes(StandardCharsets.UTF_8));
        String token;
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            token = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data").get("accessToken").getAsString();
        }
        context().getSharedPreferences("prefs", 0).edit().putString("access_token", token).commit();
        return token;
    }

    /** Runs, as the system would, each service the app has asked to start since the last call. */
    public static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    /**
     * The phone's call state changes: the system's PHONE_STATE broadcast to receivers holding
     * READ_PHONE_STATE; the caller's number only goes to apps that hold READ_CALL_LOG.
     */
    public static void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        if (context().checkSelfPermission(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        context().sendBroadcast(intent, Manifest.permission.READ_PHONE_STATE);
        idle(100);
    }

    /** Runs the main looper for the given time, as the device's clock would pass. */
    public static void idle(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits (up to 5 s) for background work to bring the condition about, running the main looper. */
    public static void await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 5 s");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity in front, as the app tracks it. */
    public static Activity front() {
        return GlanceClockApplication.getActivity();
    }

    /** Draws the activity's window into a PNG file (needs Robolectric's native graphics). */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
