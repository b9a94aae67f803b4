/*
 * Drives the app's weather, calendar, push-message and test screens under Robolectric the way a
 * user would, then checks what reached the server that Host starts, the paired clock and the local
 * stores. The helpers form one path: open loads the app list, builds the app's store page and taps
 * its button; follow consumes the start intent that tap produced and builds that activity;
 * fragment, pref and click find a preference row by key and tap it. Background calls finish off
 * the main thread, so results are read with Host.await, which polls and runs the main looper for
 * up to 15 s. Host's server is static for the whole JVM, so each test that touches it signs up its
 * own address and reads only that token's settings and profile.
 */
package com.zentaren.glanceclock;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.zentaren.glanceclock.activities.calibration_new.CalibrationActivity;
import com.zentaren.glanceclock.activities.calibration_new.CalibrationFailureActivity;
import com.zentaren.glanceclock.activities.dashboard.MyAppsActivity;
import com.zentaren.glanceclock.activities.login.UserAuthenticationActivity;
import com.zentaren.glanceclock.activities.preferences.GlancePreferencesActivity;
import com.zentaren.glanceclock.activities.store.AppStoreActivity;
import com.zentaren.glanceclock.activities.store.ApplicationPageActivity;
import com.zentaren.glanceclock.activities.store.apps.google_calendar.GoogleCalendarActivity;
import com.zentaren.glanceclock.activities.store.apps.weather.LocationActivity;
import com.zentaren.glanceclock.activities.store.apps.weather.SettingsClockFaceWeatherActivity;
import com.zentaren.glanceclock.activities.store.apps.weather.SettingsOnTimeWeatherActivity;
import com.zentaren.glanceclock.activities.store.apps.weather.SettingsRecurringWeatherActivity;
import com.zentaren.glanceclock.activities.store.apps.weather.TimePickerClass;
import com.zentaren.glanceclock.activities.store.apps.weather.WeatherActivity;
import com.zentaren.glanceclock.activities.timesync.SyncTimeActivity;
import com.zentaren.glanceclock.helper.firebase.FirebaseInstanceID;
import com.zentaren.glanceclock.helper.firebase.FirebaseMessaging;
import com.zentaren.glanceclock.helper.realm.AppDao;
import com.zentaren.glanceclock.helper.realm.CategoryDao;
import com.zentaren.glanceclock.helper.realm.LocationDao;
import com.zentaren.glanceclock.host.Host;
import com.zentaren.glanceclock.host.ShadowFirebaseMessaging;
import com.zentaren.glanceclock.logger.fcm_log.model.PushMessageWork;
import com.zentaren.glanceclock.logger.fcm_log.realm.WorkDao;
import com.zentaren.glanceclock.model.GlAppRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Weather, Google Calendar, push messages and the test screen (jobs J35-J39, J41), each from its
 * real start against the web API and clock stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherCalendarTest {

    /** The user opens the app's page in the store (apps listed first, as the store does) and taps its button. */
    private static <T extends Activity> ActivityController<T> open(String appKey, Class<T> expected) {
        // blockingGet finishes the app-list fetch on this thread before the page is built, so the
        // page is never created ahead of the list.
        new GlAppRepository().getApp().blockingGet();
        Intent page = new Intent(Host.context(), ApplicationPageActivity.class).putExtra(ApplicationPageActivity.APP_ID, appKey);
        // setup() takes the page through create, start and resume, so its views exist when the
        // button is clicked.
        Robolectric.buildActivity(ApplicationPageActivity.class, page).setup().get().findViewById(R.id.next_button).performClick();
        return follow(expected);
    }

    /** Starts the activity the app last asked for, which must be the expected one. */
    private static <T extends Activity> ActivityController<T> follow(Class<T> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a later follow
        // sees the next start; with none queued it returns null and getComponent throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the app's own intent lets the started screen read the extras the app put
        // on it.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** The screen's preference list: the one that fills the content view, or the calendar's. */
    private static PreferenceFragment fragment(Activity activity) {
        // Screens that place their list in the content view are found by android.R.id.content; the
        // calendar screen's list sits under its own id. Whichever is found is cast, so anything
        // other than a PreferenceFragment throws ClassCastException.
        Fragment content = activity.getFragmentManager().findFragmentById(android.R.id.content);
        return (PreferenceFragment) (content != null ? content : activity.getFragmentManager().findFragmentById(R.id.google_calendar_fragment));
    }

    /**
     * findPreference gives null for an unknown key, so click on a wrong key fails with a
     * NullPointerException.
     */
    private static Preference pref(Activity activity, String key) {
        return fragment(activity).findPreference(key);
    }

    /**
     * The resource id is turned into the key string through the activity's own resources.
     */
    private static Preference pref(Activity activity, int key) {
        return pref(activity, activity.getString(key));
    }

    /** The user taps the row, as the preference list would hand the tap on. */
    private static void click(Activity activity, String key) {
        // performClick with the screen runs the row's own handling, toggling a switch, calling its
        // listeners or starting its intent; idle(0) then runs what the click posted to the main
        // looper without moving the clock on.
        pref(activity, key).performClick(fragment(activity).getPreferenceScreen());
        Host.idle(0);
    }

    private static void click(Activity activity, int key) {
        click(activity, activity.getString(key));
    }

    @Test
    public void weatherScreenPostsItsSwitchesAndOpensItsRows() {
        String token = Host.signUp("weather.j35@example.com");
        WeatherActivity weather = open("weather", WeatherActivity.class).get();
        assertEquals(weather.getString(R.string.Location), pref(weather, R.string.location_key).getTitle().toString());

        click(weather, R.string.clockface_key);
        // The switch is posted from a background call, so the test polls GET settings until
        // weather_acf exists before reading it.
        Host.await(() -> Host.setting(token, "weather_acf") != null);
        JsonObject acf = Host.setting(token, "weather_acf");
        assertTrue(acf.get("enabled").getAsBoolean());
        assertTrue(acf.getAsJsonObject("settings").get("chanceOfRainAsGraphics").getAsBoolean());

        // Each follow here asserts that the row just tapped started exactly that screen.
        click(weather, R.string.location_key);
        follow(LocationActivity.class);
        click(weather, R.string.show_clockface_key);
        follow(SettingsClockFaceWeatherActivity.class);
    }

    @Test
    public void weatherDetailScreensPostTheirSettings() {
        String token = Host.signUp("weather.j37@example.com");
        WeatherActivity weather = open("weather", WeatherActivity.class).get();

        click(weather, R.string.show_clockface_key);
        Activity clockFace = follow(SettingsClockFaceWeatherActivity.class).get();
        click(clockFace, R.string.current_temperature_key);
        Host.await(() -> Host.setting(token, "weather_acf") != null);
        assertTrue(Host.setting(token, "weather_acf").getAsJsonObject("settings").get("currentTemperatureAsText").getAsBoolean());
        click(clockFace, R.string.temperature_key);
        // Item 1 of the unit dialog is chosen; the server's tempUnits must then equal the screen's
        // temp_F string, and the same global record also carries the sound.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Host.await(() -> Host.setting(token, "weather_global") != null);
        JsonObject global = Host.setting(token, "weather_global").getAsJsonObject("settings");
        assertEquals(clockFace.getString(R.string.temp_F), global.get("tempUnits").getAsString());
        assertEquals("Flowers", global.get("sound").getAsString());

        click(weather, R.string.show_ontime_key);
        click(follow(SettingsOnTimeWeatherActivity.class).get(), R.string.wind_key);
        Host.await(() -> Host.setting(token, "weather_scheduled") != null);
        assertTrue(Host.setting(token, "weather_scheduled").getAsJsonObject("settings").get("displayWindSpeed").getAsBoolean());

        click(weather, R.string.show_reccuring_key);
        Activity recurring = follow(SettingsRecurringWeatherActivity.class).get();
        click(recurring, R.string.chance_key);
        Host.await(() -> Host.setting(token, "weather_recurring") != null);
        JsonObject window = Host.setting(token, "weather_recurring").getAsJsonObject("settings");
        assertTrue(window.get("displayChanceOfRain").getAsBoolean());
        // Start, end and interval are joined into one string so a mismatch reports all three at
        // once.
        assertEquals("00:00-23:59/60", window.get("start").getAsString() + "-" + window.get("end").getAsString() + "/" + window.get("interval").getAsInt());
        click(recurring, "sound");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        // Item 6 of the sound dialog must change the global record's sound to Bells; the wait ends
        // only when that value arrives.
        Host.await(() -> Host.setting(token, "weather_global").getAsJsonObject("settings").get("sound").getAsString().equals("Bells"));

        // The loop changes the JVM-wide default zone; the finally block puts it back so later
        // tests run in the zone they started with.
        TimeZone zone = TimeZone.getDefault();
        try {
            click(weather, R.string.when_key);
            TimePickerClass picker = follow(TimePickerClass.class).get();
            picker.mTimePicker.setHour(10);
            picker.mTimePicker.setMinute(30);
            // 10:30 in UTC+9, UTC-9:30 and UTC+5:45
            String[][] sent = {{"Asia/Tokyo", "01:30"}, {"Pacific/Marquesas", "20:00"}, {"Asia/Kathmandu", "04:45"}};
            // Each pass sets the zone before the click, so the screen sends 10:30 local as UTC:
            // Tokyo at UTC+9 gives 10:30 minus 9 h = 01:30, Marquesas at UTC-9:30 gives 10:30 plus
            // 9:30 = 20:00, Kathmandu at UTC+5:45 gives 04:45.
            for (String[] zoneAndTime : sent) {
                TimeZone.setDefault(TimeZone.getTimeZone(zoneAndTime[0]));
                picker.findViewById(R.id.next_button).performClick();
                assertEquals("Time saved!", ShadowToast.getTextOfLatestToast());
                // String.valueOf prints the JSON array as text, and prints "null" if time is
                // absent, so the wait simply goes on until the exact pair arrives.
                Host.await(() -> String.valueOf(Host.setting(token, "weather_scheduled").getAsJsonObject("settings").get("time")).equals("[\"" + zoneAndTime[1] + "\",\"12:00\"]"));
            }
            // Once the session has ended the save fails, and that is shown after "Time saved!".
            Host.api("DELETE", "user/me", token, null);
            picker.findViewById(R.id.next_button).performClick();
            // The wait ends when a newer toast replaces "Time saved!", which is the failed save's
            // message arriving from its background call.
            Host.await(() -> !"Time saved!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void weatherDetailScreensComeBackInANewProcess() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(SettingsClockFaceWeatherActivity.class,
                SettingsOnTimeWeatherActivity.class, SettingsRecurringWeatherActivity.class)) {
            // A running instance writes its state into the bundle, which the next instance is then
            // restored from.
            Bundle saved = new Bundle();
            Robolectric.buildActivity(screen).setup().saveInstanceState(saved);
            // The process is killed in the background: the new one has no unit arrays yet.
            for (String units : new String[]{"TEMP_UNITS", "BAR_UNITS", "WIND_SPEED_UNITS", "SOUND_UNITS"}) {
                // getDeclaredField throws NoSuchFieldException if a screen lacks one of these
                // fields; setting them to null works only because they are static and not final.
                Field field = screen.getDeclaredField(units);
                field.setAccessible(true);
                field.set(null, null);
            }
            Activity restored = Robolectric.buildActivity(screen).setup(saved).get();
            // The restored list must still have rows, so onCreate with saved state has to rebuild
            // the unit arrays rather than read the nulled ones.
            assertTrue(fragment(restored).getPreferenceScreen().getPreferenceCount() > 0);
        }
    }

    @Test
    public void pickedCityGoesToTheServerIsStoredAndShown() {
        String token = Host.signUp("weather.j36@example.com");
        ActivityController<WeatherActivity> weather = open("weather", WeatherActivity.class);
        click(weather.get(), R.string.location_key);
        LocationActivity location = follow(LocationActivity.class).get();

        ((EditText) location.findViewById(R.id.etSearch)).setText("osl");
        // Typing starts the search; the test waits until the adapter exists and holds exactly one
        // result before tapping row 0.
        RecyclerView list = location.findViewById(R.id.rvLocation);
        Host.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking a city saves it and finishes the screen, so isFinishing marks the end of that
        // save.
        Host.await(location::isFinishing);

        assertEquals("Oslo, Norway", Host.profile(token).get("location_str").getAsString());
        // The weather screen goes through stop and back to resume, as returning to it would, so
        // its title is read again from what was stored.
        weather.pause().stop().restart().start().resume();
        assertEquals(weather.get().getString(R.string.Location) + ": Oslo", pref(weather.get(), R.string.location_key).getTitle().toString());
    }

    @Test
    public void currentLocationSendsTheFixAndNothingWithout() {
        String token = Host.signUp("weather.current@example.com");
        // Both location permissions are granted so the screen's request is not refused for lack of
        // permission; both providers start off.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) Host.context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        // With no provider on there is no fix, so this first screen is tapped and left open; it is
        // checked at the end.
        LocationActivity none = Robolectric.buildActivity(LocationActivity.class).setup().get();
        none.findViewById(R.id.btCurrentLocation).performClick();
        Host.idle(0);

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(60.39);
        fix.setLongitude(5.32);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // simulateLocation gives the network provider this fix, and the second screen is created
        // only after it is available.
        shadowOf(manager).simulateLocation(fix);
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
        location.findViewById(R.id.btCurrentLocation).performClick();
        Host.await(location::isFinishing);
        // The server turns the coordinates into a city name and keeps it on the profile, while the
        // local store keeps "Current" rather than the name.
        assertEquals("Bergen, Norway", Host.profile(token).get("location_str").getAsString());
        assertEquals("Current", new LocationDao().getLocation());
        // Without a position nothing was sent, and that screen stayed open.
        assertFalse(none.isFinishing());
    }

    @Test
    public void calendarLinksTheAccountPostsItsChoicesAndReadsThemBack() {
        String token = Host.signUp("calendar.j38@example.com");
        GoogleCalendarActivity calendar = open("google_calendar", GoogleCalendarActivity.class).get();
        Preference account = pref(calendar, "preference_account_linked");
        // The link state comes from the server, so the summary is awaited before the account row
        // is tapped.
        Host.await(() -> calendar.getString(R.string.Account_not_linked).equals(String.valueOf(account.getSummary())));

        click(calendar, "preference_account_linked");
        Dialog web = ShadowDialog.getLatestDialog();
        // browse follows the sign-in page's redirects and passes each address to the dialog's
        // WebView client, which completes the link and closes the dialog.
        Host.browse(web);
        assertEquals(calendar.getString(R.string.Account_linked), account.getSummary().toString());
        assertFalse(web.isShowing());

        click(calendar, "preference_as_notification");
        click(calendar, "preference_recurring");
        click(calendar, "preference_notification_sound");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        // Three taps post three separate settings; all must exist before any is read.
        Host.await(() -> Host.setting(token, "google_calendar_global") != null && Host.setting(token, "google_calendar_recurring") != null
                && Host.setting(token, "google_calendar_as_notification") != null);
        assertTrue(Host.setting(token, "google_calendar_as_notification").get("enabled").getAsBoolean());
        assertEquals(60, Host.setting(token, "google_calendar_recurring").getAsJsonObject("settings").get("interval").getAsInt());
        assertEquals("Bells", Host.setting(token, "google_calendar_global").getAsJsonObject("settings").get("sound").getAsString());

        // A fresh calendar screen reads the choices back from the server; the clock-face switch
        // was never tapped, so it stays off.
        GoogleCalendarActivity again = open("google_calendar", GoogleCalendarActivity.class).get();
        Host.await(() -> again.getString(R.string.Account_linked).equals(String.valueOf(pref(again, "preference_account_linked").getSummary())));
        assertTrue(((SwitchPreference) pref(again, "preference_as_notification")).isChecked());
        assertTrue(((SwitchPreference) pref(again, "preference_recurring")).isChecked());
        assertFalse(((SwitchPreference) pref(again, "preference_as_clock_face")).isChecked());
        assertEquals("Bells", pref(again, "preference_notification_sound").getSummary().toString());
    }

    @Test
    public void calendarRecurringSwitchIsPostedBeforeTheSettingsAreRead() {
        String token = Host.signUp("calendar.early@example.com");
        // The app list is fetched before the lock is taken: inside the block, blockingGet would
        // wait on a server that cannot answer until the lock is released.
        new GlAppRepository().getApp().blockingGet();
        // The server (which answers under its own lock) answers nothing while the screen opens and the switch is tapped.
        synchronized (Host.API) {
            Intent page = new Intent(Host.context(), ApplicationPageActivity.class).putExtra(ApplicationPageActivity.APP_ID, "google_calendar");
            Robolectric.buildActivity(ApplicationPageActivity.class, page).setup().get().findViewById(R.id.next_button).performClick();
            // The tap happens while the screen's own settings read is still unanswered; once the
            // block ends the server answers, and the switch must still end up enabled.
            click(follow(GoogleCalendarActivity.class).get(), "preference_recurring");
        }
        Host.await(() -> Host.setting(token, "google_calendar_recurring") != null);
        assertTrue(Host.setting(token, "google_calendar_recurring").get("enabled").getAsBoolean());
    }

    @Test
    public void pushMessageRowsGoToTheClockThenTheMessageIsAcknowledged() {
        Host.signUp("push.j39@example.com");
        Host.pairClock();
        // Earlier writes are counted so the two new ones can be found at before and before + 1.
        int before = Host.clock().getWrites().size();
        Bundle data = new Bundle();
        data.putString("messageId", "7");
        // The payload holds two byte arrays; each is expected at the clock as its own write, in
        // order: [1,2,3] then [4,5].
        data.putString("payload", "[[1,2,3],[4,5]]");
        Robolectric.buildService(FirebaseMessaging.class).create().get().onMessageReceived(new RemoteMessage(data));

        Host.await(() -> Host.clock().getWrites().size() == before + 2);
        assertArrayEquals(new byte[]{1, 2, 3}, Host.clock().getWrites().get(before).value);
        assertArrayEquals(new byte[]{4, 5}, Host.clock().getWrites().get(before + 1).value);
        // The user field is compared as JSON text, so the quotes are part of the match.
        Host.await(() -> Host.API.pushMessages().stream().anyMatch(m -> m.get("user").toString().equals("\"push.j39@example.com\"")));
        JsonObject log = Host.API.pushMessages().stream().filter(m -> m.get("user").toString().equals("\"push.j39@example.com\"")).findFirst().get();
        // The messageId sent as the string "7" must come back in the log as the number 7, marked
        // successful.
        assertEquals(7, log.get("messageId").getAsInt());
        assertTrue(log.get("success").getAsBoolean());

        Bundle noPayload = new Bundle();
        noPayload.putString("messageId", "8");
        // A message without a payload must still be logged under its id.
        Robolectric.buildService(FirebaseMessaging.class).create().get().onMessageReceived(new RemoteMessage(noPayload));
        Host.await(() -> Host.API.pushMessages().stream().anyMatch(m -> m.get("messageId").getAsInt() == 8));
    }

    @Test
    public void pushMessageWorkIsFoundAndDeletedByItsStartTime() {
        WorkDao works = new WorkDao();
        PushMessageWork work = new PushMessageWork();
        works.save(work);
        // startTime is private; it is read by reflection and serves as the id for both lookup and
        // delete.
        String startTime = ReflectionHelpers.getField(work, "startTime");
        assertNotNull(works.getById(startTime));
        works.delete(startTime);
        // Empty after one delete only holds if this test's store had no other works saved.
        assertTrue(works.get().isEmpty());
    }

    @Test
    public void tokenRefreshSubscribesToTheTopic() {
        // startCommand delivers the token-refresh intent; afterwards the subscribed topics must be
        // exactly one.
        Robolectric.buildService(FirebaseInstanceID.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        assertEquals(Collections.singleton("friendly_engage"), ShadowFirebaseMessaging.topics());
    }

    @Test
    public void testScreenButtonsOpenTheirScreensAndFireTheirCalls() {
        String token = Host.signUp("test.j41@example.com");
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // buttons and screens are parallel arrays: button i must start screens[i], and the loop
        // fails at the first mismatch.
        int[] buttons = {R.id.btLogin, R.id.btSetting, R.id.btAppStoreActivity, R.id.btMyApps, R.id.btStartCalibratingVew,
                R.id.btSyncTime, R.id.btCalibrationFailureActivity, R.id.btGoogleCalendar};
        Class<?>[] screens = {UserAuthenticationActivity.class, GlancePreferencesActivity.class, AppStoreActivity.class, MyAppsActivity.class,
                CalibrationActivity.class, SyncTimeActivity.class, CalibrationFailureActivity.class, GoogleCalendarActivity.class};
        // started keeps the last intent, the calendar's, for the build that follows the loop.
        Intent started = null;
        for (int i = 0; i < buttons.length; i++) {
            test.findViewById(buttons[i]).performClick();
            started = shadowOf(test).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // The calendar opened from here has no app key.
        Robolectric.buildActivity(GoogleCalendarActivity.class, started).setup();

        // These three buttons fire background calls that fill the category store, the weather app
        // record and the stored location; the wait ends when all three are present.
        test.findViewById(R.id.btAppCategory).performClick();
        test.findViewById(R.id.btApp).performClick();
        test.findViewById(R.id.btSendPosition).performClick();
        Host.await(() -> !new CategoryDao().get().isEmpty() && new AppDao().getById("weather") != null && !new LocationDao().getLocation().isEmpty());
        JsonObject profile = Host.profile(token);
        assertEquals("37", profile.get("lat").getAsString());
        // The location kept locally must be the same string the server stored on the profile.
        assertEquals(profile.get("location_str").getAsString(), new LocationDao().getLocation());

        test.findViewById(R.id.btLogout).performClick();
        // Logging out must end the session on the server, so the token no longer maps to an
        // address.
        Host.await(() -> Host.API.emailOfToken(token) == null);
    }
}
