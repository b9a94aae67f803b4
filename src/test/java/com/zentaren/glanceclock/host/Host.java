package com.zentaren.glanceclock.host;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.zentaren.glanceclock.GlanceClockApplication;
import com.zentaren.glanceclock.helper.PrefProvider;
import com.zentaren.glanceclock.log_old.GlLog;
import com.zentaren.glanceclock.stubs.clock.Clock;
import com.zentaren.glanceclock.stubs.server.WebApiServer;
import com.zentaren.glanceclock.utils.Utils;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import androidx.core.content.FileProvider;
import java.nio.charset.StandardCharsets;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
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
        installProviders();
    }

    private Host() {
    }

    /**
     * As the system does when the app starts (Robolectric does not): the content providers the
     * manifest declares are created, Picasso's among them. Their state is static, like this class's.
     */
    private static void installProviders() {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(context().getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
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

    /** The phone's contacts hold this one entry, which their PhoneLookup finds by its number. */
    public static void contact(String name, String number) {
        Contacts contacts = Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY).get();
        contacts.name = name;
        contacts.number = number;
    }

    /** The phone's contacts provider: a PhoneLookup by number gives the entry's display name. */
    public static final class Contacts extends ContentProvider {
        private String name;
        private String number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            if (uri.getLastPathSegment().equals(number)) cursor.addRow(new Object[]{name});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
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

    /**
     * A mail app on the phone: an activity that takes mailto: intents. The app's FileProvider reads
     * its roots anew: Robolectric keeps static state between tests but gives each its own folders.
     * Its files folder is the one the app's text log keeps its path in, as in one process.
     */
    public static void installMailApp() {
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        File log = new File(GlLog.fileName);
        FileProvider.getUriForFile(new ContextWrapper(context()) {
            @Override
            public File getFilesDir() {
                return log.getParentFile();
            }
        }, context().getPackageName() + ".fileprovider", log);
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        ShadowPackageManager pm = Shadows.shadowOf(context().getPackageManager());
        pm.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        pm.addIntentFilterForActivity(mail, filter);
    }

    /**
     * The attachment of a mail intent as the mail app reads it: another app gets an app's file only
     * from the app's content provider, under the read grant the intent carries.
     */
    public static String mailAttachment(Intent mail) throws IOException {
        Uri uri = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        if (!"content".equals(uri.getScheme()) || (mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) == 0
                || mail.getClipData() == null || !uri.equals(mail.getClipData().getItemAt(0).getUri())) {
            throw new AssertionError("the mail app cannot read " + uri);
        }
        // Left open: under Robolectric on Java 17, closing a provider's stream needs java.io opened.
        return new String(context().getContentResolver().openInputStream(uri).readAllBytes(), StandardCharsets.UTF_8);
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

    /** An account made on the web API stand-in over HTTP, signed in as the app keeps its token. */
    public static String signUp(String email) {
        String token = api("POST", "user/signup", null, "{\"email\":\"" + email + "\",\"password\":\"secret1\"}")
                .getAsJsonObject("data").get("accessToken").getAsString();
        PrefProvider.updateToken(token);
        return token;
    }

    /** One call to the web API stand-in as the given user; the answer's envelope. */
    public static JsonObject api(String method, String path, String token, String json) {
        Request.Builder request = new Request.Builder().url(API.baseUrl() + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) request.header("accessToken", token);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The GATT server the app last opened on the phone, as a remote device would find it. */
    public static BluetoothGattServer gattServer() {
        return ShadowHostBluetoothManager.lastServer();
    }

    /** The web API's record of the signed-in user (a PATCH user/me that changes nothing answers it). */
    public static JsonObject profile(String token) {
        return api("PATCH", "user/me", token, "{}").getAsJsonObject("data");
    }

    /** The web API's record of the signed-in user's setting (GET settings), or null when it has none. */
    public static JsonObject setting(String token, String settingId) {
        for (JsonElement e : api("GET", "settings", token, null).getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("setting_id").getAsString().equals(settingId)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * The user signs in on the web page the dialog's WebView opened: the host follows the page's
     * redirects as a browser would and hands each new address to the WebView's client. Returns
     * the last address.
     */
    public static String browse(Dialog dialog) {
        WebView web = find(dialog.getWindow().getDecorView(), WebView.class);
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        while (url != null && url.startsWith("http")) {
            try (Response response = browser.newCall(new Request.Builder().url(url).build()).execute()) {
                url = response.header("Location");
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            if (url == null) break;
            Uri uri = Uri.parse(url);
            client.shouldOverrideUrlLoading(web, new WebResourceRequest() {
                public Uri getUrl() { return uri; }
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return true; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
            });
        }
        idle(0);
        return url;
    }

    /** The first view of the given class in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
