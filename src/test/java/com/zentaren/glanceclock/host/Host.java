package com.zentaren.glanceclock.host;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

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

    /** Runs the main looper for the given time, as the device's clock would pass. */
    public static void idle(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits (up to 15 s) for background work to bring the condition about, running the main looper. */
    public static void await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 15 s");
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
