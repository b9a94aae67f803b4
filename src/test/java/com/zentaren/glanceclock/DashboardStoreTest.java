/*
 * Drives the dashboard and store screens under Robolectric against the simulated clock and server
 * in Host, then reads back what reached the views, the local DAOs and the server profile and
 * settings. Most tests begin with signIn, which pairs the clock before signing up. Screen changes
 * go through open and back, which replay the lifecycle order the system would use, and Host.idle
 * gives queued work time to run. Views are found by the text they show, through row, tile and
 * appNames. The last test answers a Current Time read from the phone's GATT server and decodes the
 * reply.
 */
package com.zentaren.glanceclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zentaren.glanceclock.activities.PrivacyPolicy;
import com.zentaren.glanceclock.activities.dashboard.MyAppsActivity;
import com.zentaren.glanceclock.activities.preferences.GlancePreferencesActivity;
import com.zentaren.glanceclock.activities.store.AppStoreActivity;
import com.zentaren.glanceclock.activities.store.ApplicationPageActivity;
import com.zentaren.glanceclock.activities.store.CategoryAppOverviewActivity;
import com.zentaren.glanceclock.activities.store.apps.dateandtime.DateAndTimeAppActivity;
import com.zentaren.glanceclock.bluetooth.bt2.DaoDeviceInfo.DeviceInfoDao;
import com.zentaren.glanceclock.bluetooth.bt2.cts.CTSPrefs;
import com.zentaren.glanceclock.bluetooth.bt2.model.GlDeviceInfo;
import com.zentaren.glanceclock.helper.realm.AppDao;
import com.zentaren.glanceclock.host.Host;
import com.zentaren.glanceclock.model.GlAppRepository;
import com.zentaren.glanceclock.net.api.GlAppNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothGattServer;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On a tall phone, so that the store shows all its categories at once: My Apps, the app store, an app's page, removing an app, and the time the phone serves the clock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class DashboardStoreTest {
    /**
     * Counts sign-ups so that each call to signIn signs up with a different address.
     */
    private static int accounts;

    /**
     * Pairs the clock before signing up, so the account and the pairing both exist before any
     * activity is built. Returns the token that Host.profile, Host.setting and Host.api take.
     */
    private static String signIn() {
        Host.pairClock();
        return Host.signUp("dashboard" + (++accounts) + "@example.com");
    }

    @Test
    public void myAppsShowsTheClockAndStoresItsDeviceInfo() {
        String token = signIn();
        // Battery level and software revision are set on the clock before MyAppsActivity is built,
        // so they are what the activity reads during setup.
        Host.clock().setBattery(45);
        Host.clock().setSoftwareRevision("0203000000000000" + "0104000b");
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is five hours thirty minutes ahead of UTC, which is 330 minutes. Only setup runs
        // under this zone, and the finally block restores the old default even if setup throws, so
        // later tests keep their own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        MyAppsActivity home;
        try {
            home = Robolectric.buildActivity(MyAppsActivity.class).setup().get();
        } finally {
            TimeZone.setDefault(zone);
        }

        TextView battery = home.findViewById(R.id.tvBattaryLevel);
        // These values reach the view and the DAO only after setup has returned, so they are
        // waited on through Host.await instead of asserted at once.
        Host.await(() -> "45%".equals(battery.getText().toString()));
        Host.await(() -> new DeviceInfoDao().get().getDisX16() != null);
        GlDeviceInfo info = new DeviceInfoDao().get();
        assertEquals("1.4.11", info.getFirmware());
        assertEquals("2.3", info.getHardware());
        assertEquals("02030000000000000104000b", info.getDisX16());
        // The utc_offset is read only once device_platform is in the profile, so the test does not
        // read a profile that is still missing the upload. The expected 330 comes from the zone
        // that was default during setup.
        Host.await(() -> Host.profile(token).has("device_platform"));
        assertEquals(330, Host.profile(token).get("utc_offset").getAsInt());
        // No app is enabled yet: the illustration and the tip show.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvMessage).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_apps_text).getVisibility());

        home.findViewById(R.id.btSettings).performClick();
        // nextStarted consumes the recorded intent, so the next call sees the activity started
        // after this one.
        assertEquals(GlancePreferencesActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void myAppsWithoutTokenHandsOverToThePrivacyPolicy() {
        Host.pairClock();
        MyAppsActivity home = Robolectric.buildActivity(MyAppsActivity.class).setup().get();
        // With the clock paired but no account signed up, the activity finishes during setup and
        // starts PrivacyPolicy.
        assertTrue(home.isFinishing());
        assertEquals(PrivacyPolicy.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void storeShowsEachCategoryWithItsApps() {
        signIn();
        ActivityController<MyAppsActivity> home = Robolectric.buildActivity(MyAppsActivity.class).setup();
        home.get().findViewById(R.id.fab).performClick();
        ActivityController<AppStoreActivity> store = open(home, AppStoreActivity.class);
        RecyclerView rows = store.get().findViewById(R.id.rv_categori);
        // row returns null until the category's row has been laid out, so the condition checks for
        // null before reading the row's app names.
        Host.await(() -> row(rows, "Notifications") != null && appNames(row(rows, "Notifications")).equals("Calls, Google Calendar"));
        assertEquals("Alarm, Date & Time", appNames(row(rows, "Time & Date")));
        assertEquals("Weather", appNames(row(rows, "Weather")));

        row(rows, "Notifications").findViewById(R.id.btSeeAll).performClick();
        ActivityController<CategoryAppOverviewActivity> overview = open(store, CategoryAppOverviewActivity.class);
        assertEquals("Notifications", overview.get().getTitle().toString());
        RecyclerView list = overview.get().findViewById(R.id.rvApps);
        // The overview lists its apps in its own RecyclerView, so appNames gets that list directly
        // and not a category row.
        Host.await(() -> list.getChildCount() == 2);
        assertEquals("Calls, Google Calendar", appNames(list));

        // Back: the store is in front again, and its tiles open pages from it.
        back(overview, store);
        // back resumed the store, so the store is the front activity again and its tiles respond
        // to clicks.
        assertEquals(store.get(), Host.front());
        tile(rows, "Weather").performClick();
        Intent page = nextStarted();
        assertEquals(ApplicationPageActivity.class.getName(), page.getComponent().getClassName());
        // The intent names the page's app by the id weather, not by the tile's label Weather.
        assertEquals("weather", page.getStringExtra(ApplicationPageActivity.APP_ID));
    }

    @Test
    public void storeRowFillsWhenItsAppsArriveAfterTheCategories() {
        signIn();
        // The categories are in, the apps are not: the server (which answers under its own lock)
        // answers nothing while the store opens and lays out its rows.
        new GlAppRepository().getAppCategory().blockingGet();
        ActivityController<AppStoreActivity> store;
        // The server answers only while holding Host.API. The store is set up and idled inside
        // this block, so its rows are laid out before the apps request can be answered. The answer
        // comes only after the block ends.
        synchronized (Host.API) {
            store = Robolectric.buildActivity(AppStoreActivity.class).setup();
            Host.idle(100);
        }
        RecyclerView rows = store.get().findViewById(R.id.rv_categori);
        Host.await(() -> row(rows, "Weather") != null && appNames(row(rows, "Weather")).equals("Weather"));
        // The extra idle gives the filled row time to be measured again. A height above zero shows
        // the row grew once its apps arrived and was not left empty.
        Host.idle(100);
        assertTrue(row(rows, "Weather").getHeight() > 0);
        assertEquals(View.VISIBLE, row(rows, "Weather").getVisibility());
    }

    @Test
    public void appPageAddsTheAppLocallyAndOnTheServer() {
        String token = signIn();
        ActivityController<AppStoreActivity> store = Robolectric.buildActivity(AppStoreActivity.class).setup();
        RecyclerView rows = store.get().findViewById(R.id.rv_categori);
        // Clicking on a tile needs the tile to be laid out, so this waits until tile returns a
        // view.
        Host.await(() -> tile(rows, "Date & Time") != null);
        tile(rows, "Date & Time").performClick();
        ActivityController<ApplicationPageActivity> page = open(store, ApplicationPageActivity.class);
        Activity pageActivity = page.get();
        assertEquals("Shows the date and the time of a second time zone.",
                ((TextView) pageActivity.findViewById(R.id.app_page_description)).getText().toString());
        assertEquals(View.VISIBLE, pageActivity.findViewById(R.id.as_a_clockface_text).getVisibility());
        Button next = pageActivity.findViewById(R.id.next_button);
        assertEquals("Add to my apps", next.getText().toString());

        next.performClick();
        Intent app = nextStarted();
        assertEquals(DateAndTimeAppActivity.class.getName(), app.getComponent().getClassName());
        // Adding the app starts its activity with app_key, marks it enabled in AppDao, and enables
        // it on the server asynchronously, so only the server state is waited on.
        assertEquals("date_time", app.getStringExtra("app_key"));
        assertTrue(new AppDao().getById("date_time").isEnable());
        Host.await(() -> enabledOnServer(token, "date_time"));

        back(page, store);
        tile(rows, "Date & Time").performClick();
        Button again = open(store, ApplicationPageActivity.class).get().findViewById(R.id.next_button);
        // Now that the app is enabled, reopening its page shows Go to app instead of Add to my
        // apps.
        assertEquals("Go to app", again.getText().toString());
    }

    @Test
    public void removingAnAppDisablesItLocallyAndOnTheServer() {
        String token = signIn();
        // The app is enabled on the server before MyAppsActivity is built, so the grid starts with
        // exactly one child and the empty-state message is hidden.
        Host.api("POST", "settings", token, "{\"setting_id\":\"date_time\",\"enabled\":true}");
        ActivityController<MyAppsActivity> home = Robolectric.buildActivity(MyAppsActivity.class).setup();
        RecyclerView grid = home.get().findViewById(R.id.list_of_added_apps);
        Host.await(() -> grid.getChildCount() == 1);
        assertEquals(View.INVISIBLE, home.get().findViewById(R.id.tvMessage).getVisibility());
        grid.getChildAt(0).performClick();
        ActivityController<DateAndTimeAppActivity> app = open(home, DateAndTimeAppActivity.class);

        // clickMenuItem returns true only if the activity handled the delete item, which opens the
        // confirmation dialog.
        assertTrue(shadowOf(app.get()).clickMenuItem(R.id.app_delete_menu_item));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the confirm lets the delete finish the activity and update AppDao before
        // the assertions below.
        Host.idle(100);
        assertTrue(app.get().isFinishing());
        assertFalse(new AppDao().getById("date_time").isEnable());
        Host.await(() -> !enabledOnServer(token, "date_time"));

        back(app, home);
        // Once the grid is back in front it empties again, and the empty-state message shows once
        // more.
        Host.await(() -> grid.getChildCount() == 0);
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.tvMessage).getVisibility());

        // Once the account has been deleted, enabling an app through GlAppNet is expected to end
        // in an error within five seconds instead of hanging.
        Host.api("DELETE", "user/me", token, null);
        new GlAppNet().setGlAppIsEnable("date_time", true).test().awaitDone(5, TimeUnit.SECONDS).assertError(Exception.class);
    }

    @Test
    public void clockReadsThePhonesCurrentTime() {
        signIn();
        Robolectric.buildActivity(MyAppsActivity.class).setup();
        BluetoothGattServer server = Host.gattServer();
        assertNotNull(server);
        BluetoothGattCharacteristic currentTime = server.getService(UUID.fromString(CTSPrefs.SERVICE_UUID))
                .getCharacteristic(UUID.fromString(CTSPrefs.CURRENT_TIME_CHARACTERISTIC_UUID));
        ShadowBluetoothGattServer gatt = shadowOf(server);
        // Clearing the recorded responses makes get(0) below the reply to this read request, with
        // request id 1 and offset 0.
        gatt.clearResponses();

        long before = System.currentTimeMillis();
        gatt.getGattServerCallback().onCharacteristicReadRequest(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Host.clock().getMacAddress()), 1, 0, currentTime);
        byte[] v = gatt.getResponses().get(0);
        assertEquals(10, v.length);
        Calendar read = Calendar.getInstance();
        read.clear();
        // The reply follows the Bluetooth Current Time layout: a little-endian year in two bytes,
        // a month from 1 to 12, then day, hours, minutes and seconds. Calendar counts months from
        // 0, hence the minus one.
        read.set((v[0] & 0xff) | (v[1] & 0xff) << 8, v[2] - 1, v[3], v[4], v[5], v[6]);
        // Byte 8 counts 1/256ths of a second, so 128 gives 128 * 1000 / 256 = 500 ms.
        read.set(Calendar.MILLISECOND, (v[8] & 0xff) * 1000 / 256);
        // The decoded time must fall within one second of when the read was sent.
        assertTrue(Math.abs(read.getTimeInMillis() - before) < 1000);
        // The protocol numbers Monday as 1 through Sunday as 7, while Calendar numbers Sunday as 1
        // through Saturday as 7. Sunday gives (1 + 5) % 7 + 1 = 7 and Monday gives (2 + 5) % 7 + 1
        // = 1.
        assertEquals((read.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1, v[7]);
        // The last byte, the adjust reason, is expected to be zero.
        assertEquals(0, v[9]);
    }

    /**
     * Takes the oldest activity start that has not yet been consumed and fails the test if there
     * is none.
     */
    private static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent;
    }

    /** As the system does: the activity just started comes in front of the one that started it. */
    private static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> type) {
        // Checks that the activity just started is the expected type, then builds it from that
        // very intent so its extras reach it. The old activity pauses before the new one is set up
        // and stops after, as on a device.
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        from.pause();
        ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
        from.stop();
        Host.idle(100);
        return next;
    }

    /** Back: the top activity finishes and the one below comes in front again. */
    private static void back(ActivityController<?> top, ActivityController<?> below) {
        // After onBackPressed the top activity is paused, the one below is restarted and resumed,
        // and only then is the top stopped and destroyed, which matches the system's order.
        top.get().onBackPressed();
        top.pause();
        below.restart().resume();
        top.stop().destroy();
        Host.idle(100);
    }

    /**
     * A missing setting counts as not enabled.
     */
    private static boolean enabledOnServer(String token, String app) {
        JsonObject setting = Host.setting(token, app);
        return setting != null && setting.get("enabled").getAsBoolean();
    }

    /**
     * Only children currently laid out by the RecyclerView are searched, so a category that has
     * not been bound yet gives null.
     */
    private static View row(RecyclerView rows, String category) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (category.equals(((TextView) row.findViewById(R.id.name_of_category)).getText().toString())) return row;
        }
        return null;
    }

    /**
     * Searches the nested app list of each category row and returns the first tile whose name
     * matches, or null.
     */
    private static View tile(RecyclerView rows, String app) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup apps = rows.getChildAt(i).findViewById(R.id.rv_app);
            for (int j = 0; j < apps.getChildCount(); j++) {
                View tile = apps.getChildAt(j);
                if (app.equals(((TextView) tile.findViewById(R.id.name_of_app)).getText().toString())) return tile;
            }
        }
        return null;
    }

    /**
     * Takes a category row, whose tiles sit in its rv_app list, or a RecyclerView whose children
     * are the tiles themselves. It joins the names in order, so two tiles give "Calls, Google
     * Calendar" and no tiles give an empty string.
     */
    private static String appNames(View row) {
        ViewGroup apps = row instanceof RecyclerView ? (ViewGroup) row : row.findViewById(R.id.rv_app);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < apps.getChildCount(); i++) {
            if (i > 0) names.append(", ");
            names.append(((TextView) apps.getChildAt(i).findViewById(R.id.name_of_app)).getText());
        }
        return names.toString();
    }
}
