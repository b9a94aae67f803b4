package com.zentaren.glanceclock.host;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import com.zentaren.glanceclock.GlanceClockApplication;
import com.zentaren.glanceclock.stubs.clock.Clock;
import com.zentaren.glanceclock.stubs.server.WebApiServer;
import com.zentaren.glanceclock.utils.Utils;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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

    private static Set<BluetoothDevice> bondedWhileOff;

    /**
     * Turns the phone's Bluetooth on or off as its user would: while off, no bonded devices are
     * reported; on, they are back, the clock accepts a bond the app asks for, and STATE_ON is
     * broadcast.
     */
    public static void bluetooth(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadows.shadowOf(adapter);
        if (on) {
            shadowAdapter.setEnabled(true);
            if (bondedWhileOff != null) shadowAdapter.setBondedDevices(bondedWhileOff);
            bondedWhileOff = null;
            Shadows.shadowOf(adapter.getRemoteDevice(clock().getMacAddress())).setCreatedBond(true);
        } else {
            shadowAdapter.setEnabled(false);
            bondedWhileOff = new HashSet<>(adapter.getBondedDevices());
            shadowAdapter.setBondedDevices(new HashSet<>());
        }
        context().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
    }

    /**
     * The phone's Bluetooth after the app asked to bond with the clock: the clock joins the
     * bonded devices and ACTION_BOND_STATE_CHANGED (BOND_BONDED) is broadcast. False when no bond
     * was asked for.
     */
    public static boolean finishBond() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(clock().getMacAddress());
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) return false;
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        Shadows.shadowOf(adapter).setBondedDevices(bonded);
        context().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        return true;
    }

    /**
     * Google Play services as Firebase's instance ID asks them for a push token: the package, with
     * the c2dm SEND permission, answering each token request (com.google.iid.TOKEN_REQUEST) on the
     * requester's messenger with a new token for the request's id.
     */
    public static void playServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.versionCode = 11_000_000;
        gms.requestedPermissions = new String[]{"com.google.android.c2dm.permission.SEND"};
        gms.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        Shadows.shadowOf(context().getPackageManager()).installPackage(gms);
        context().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent request) {
                byte[] token = new byte[20];
                new SecureRandom().nextBytes(token);
                Message answer = Message.obtain();
                answer.obj = new Intent("com.google.android.c2dm.intent.REGISTRATION")
                        .putExtra("registration_id", request.getStringExtra("kid") + new BigInteger(1, token).toString(36));
                try {
                    ((Messenger) request.getParcelableExtra("google.messenger")).send(answer);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, new IntentFilter("com.google.iid.TOKEN_REQUEST"));
    }

    /** A mail app on the phone: an activity that takes mailto: intents. */
    public static void installMailApp() {
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        ShadowPackageManager pm = Shadows.shadowOf(context().getPackageManager());
        pm.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        pm.addIntentFilterForActivity(mail, filter);
    }

    /**
     * What a browser does with the page the latest dialog's WebView loaded: requests it, and when
     * the server redirects, hands the new address to the WebView's client. Returns that address.
     */
    public static String followWebViewRedirect() throws IOException {
        WebView webView = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        HttpURLConnection http = (HttpURLConnection) new URL(Shadows.shadowOf(webView).getLastLoadedUrl()).openConnection();
        http.setInstanceFollowRedirects(false);
        String location = http.getHeaderField("Location");
        http.disconnect();
        Uri uri = Uri.parse(location);
        Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
        return location;
    }

    /** The first view of the given class in the tree, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A request to the web API stand-in as any other client of it (e.g. the account made on
     * another phone); returns the answer's envelope.
     */
    public static JsonObject call(String method, String path, JsonObject body, String accessToken) throws IOException {
        Request.Builder request = new Request.Builder().url(API.baseUrl() + path)
                .method(method, body == null ? null : RequestBody.create(MediaType.get("application/json"), body.toString()));
        if (accessToken != null) request.header("accessToken", accessToken);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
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
