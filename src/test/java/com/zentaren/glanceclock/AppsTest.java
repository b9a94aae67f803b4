package com.zentaren.glanceclock;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentaren.glanceclock.activities.dashboard.MyAppsActivity;
import com.zentaren.glanceclock.activities.debugmode.ScenesActivity;
import com.zentaren.glanceclock.activities.store.apps.alarm.AlarmEditorActivity;
import com.zentaren.glanceclock.activities.store.apps.alarm.AlarmManagerActivity_new;
import com.zentaren.glanceclock.activities.store.apps.calls.CallsActivity;
import com.zentaren.glanceclock.activities.store.apps.calls.CallsReceiver;
import com.zentaren.glanceclock.activities.store.apps.dateandtime.DateAndTimeAppActivity;
import com.zentaren.glanceclock.activities.store.apps.interval_timer.IntervalTimerActivity;
import com.zentaren.glanceclock.activities.store.apps.interval_timer.IntervalTimerFragment;
import com.zentaren.glanceclock.activities.store.apps.timer.TimerAppActivity;
import com.zentaren.glanceclock.activities.store.item.AppModel;
import com.zentaren.glanceclock.helper.realm.AppDao;
import com.zentaren.glanceclock.host.Host;
import com.zentaren.glanceclock.host.ShadowGattClock;
import com.zentaren.glanceclock.stubs.clock.Clock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import proto.sources.Glance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The apps of issue 8 (jobs J28-J34, J40, J42), each from its real start, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGattClock.Device.class, ShadowGattClock.Gatt.class})
public class AppsTest {
    private static final byte[] ALARM_CLEAR = {21, 0, 0, 0};
    private static final byte[] ALARM_STOP = {20, 0, 0, 0};
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();
    private String token;

    @Before
    public void noScreenStartedYet() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowGattClock.reset();
    }

    // ---- host steps ----

    /** Signed in, clock paired, My Apps open (it starts the app's background services) and the clock connected. */
    private MyAppsActivity openMyApps(String email) throws Exception {
        Host.pairClock();
        MyAppsActivity myApps = openMyAppsPaired(email);
        Host.await(() -> ShadowGattClock.connections() == 1);
        Host.idle(100);
        return myApps;
    }

    private MyAppsActivity openMyAppsPaired(String email) throws Exception {
        token = Host.signUp(email);
        MyAppsActivity myApps = Robolectric.buildActivity(MyAppsActivity.class).setup().get();
        Host.runStartedServices();
        Host.idle(100);
        return myApps;
    }

    /** Opens the app screen for a Router key from the activity in front, as its tile does. */
    private <T extends Activity> T openApp(Activity from, String appKey, Class<T> screen) {
        new Router(from).startAppSpecificActivity(appKey);
        return follow(from, screen);
    }

    /** Builds the screen the activity has just started. */
    private <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, started).setup();
        screens.put(controller.get(), controller);
        if (from.isFinishing() && screens.containsKey(from)) screens.get(from).pause().stop().destroy();
        Host.idle(100);
        return controller.get();
    }

    /** Goes back from the screen, as the Back key does. */
    private void leave(Activity screen) {
        screen.onBackPressed();
        screens.get(screen).pause().stop().destroy();
    }

    /** The clock stand-in's newest write once the app's writes have settled. */
    private static byte[] lastClockWrite() {
        Host.idle(1500);
        int[] seen = {-1};
        Host.await(() -> {
            int size = Host.clock().getWrites().size();
            boolean settled = size == seen[0];
            seen[0] = size;
            return settled;
        });
        List<Clock.Write> writes = Host.clock().getWrites();
        return writes.get(writes.size() - 1).value;
    }

    /** Waits for the next write the clock stand-in gets (rx path) and returns it. */
    private static byte[] nextClockWrite(int writesBefore) {
        Host.await(() -> Host.clock().getWrites().size() > writesBefore);
        List<Clock.Write> writes = Host.clock().getWrites();
        return writes.get(writes.size() - 1).value;
    }

    private static byte[] header(byte[] packet) {
        return Arrays.copyOf(packet, 4);
    }

    private static byte[] body(byte[] packet) {
        return Arrays.copyOfRange(packet, 4, packet.length);
    }

    private static void clickDialogButton(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        Host.idle(100);
    }

    /** Taps a row of a preference screen's list. */
    private static void clickPreferenceRow(Activity activity, int position) {
        ListView list = activity.getFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Host.idle(300);
    }

    /** Adds an alarm on one weekday (0 = Monday) through the list's + and the editor; returns the reopened list. */
    private AlarmManagerActivity_new addAlarm(AlarmManagerActivity_new list, int weekday) {
        list.findViewById(R.id.fab).performClick();
        AlarmEditorActivity editor = follow(list, AlarmEditorActivity.class);
        ((ViewGroup) editor.findViewById(R.id.weekdays_stub)).getChildAt(weekday).performClick();
        editor.findViewById(R.id.set_alarm_button).performClick();
        return reopenedList(editor);
    }

    /** The list the editor reopens on leaving; it must carry the app's key. */
    private AlarmManagerActivity_new reopenedList(AlarmEditorActivity editor) {
        Intent started = shadowOf(editor).peekNextStartedActivity();
        assertEquals("alarm", started.getStringExtra("app_key"));
        return follow(editor, AlarmManagerActivity_new.class);
    }

    private static Switch alarmSwitch(AlarmManagerActivity_new list, int position) {
        RecyclerView rows = list.findViewById(R.id.list_of_alarms);
        rows.scrollToPosition(position);
        Host.idle(100);
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.alarm_switch);
    }

    // ---- jobs ----

    /** J28: the list sends the enabled alarms (clear packet when none), schedules them, refuses a 5th, removes it in edit mode, deletes the app. */
    @Test
    public void alarmListSendsEnabledAlarmsRefusesAFifthAndDeletesTheApp() throws Exception {
        MyAppsActivity myApps = openMyApps("alarms@example.com");
        int writes = Host.clock().getWrites().size();
        AlarmManagerActivity_new list = openApp(myApps, "alarm", AlarmManagerActivity_new.class);
        assertArrayEquals(ALARM_CLEAR, nextClockWrite(writes));

        for (int i = 0; i < 5; i++) {
            list = addAlarm(list, i);
        }
        byte[] packet = lastClockWrite();
        assertArrayEquals(new byte[]{4, 47, 0, 0}, header(packet));
        assertEquals(4, Glance.Alarms.parseFrom(body(packet)).getAlarmCount());
        AlarmManager alarmManager = (AlarmManager) Host.context().getSystemService(Context.ALARM_SERVICE);
        assertEquals(4, shadowOf(alarmManager).getScheduledAlarms().size());

        Switch fifth = alarmSwitch(list, 4);
        assertFalse(fifth.isChecked());
        fifth.performClick();
        Host.idle(100);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(list.getString(R.string.notTurnOn), message.getText().toString());

        // Edit mode, scrolled to the end: the 5th alarm's remove button takes its row away, and only its.
        shadowOf(list).clickMenuItem(R.id.app_edit_menu_item);
        RecyclerView rows = list.findViewById(R.id.list_of_alarms);
        rows.scrollToPosition(4);
        Host.idle(100);
        rows.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.delete_button).performClick();
        Host.idle(1000);
        assertEquals(4, rows.getAdapter().getItemCount());
        int[] weekdays = {R.string.Mo, R.string.Tu, R.string.We, R.string.Th};
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView days = rows.getChildAt(i).findViewById(R.id.days_of_week_text);
            assertEquals(" " + list.getString(weekdays[rows.getChildAdapterPosition(rows.getChildAt(i))]), days.getText().toString());
        }

        shadowOf(list).clickMenuItem(R.id.app_delete_menu_item);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(list.isFinishing());
        Host.await(() -> Host.setting(token, "alarm") != null);
        assertFalse(Host.setting(token, "alarm").get("enabled").getAsBoolean());
    }

    /** J29: a new alarm needs a weekday; a text over 30 bytes is trimmed with a warning; editing an alarm keeps it off (or on) as it was. */
    @Test
    public void alarmEditorNeedsAWeekdayTrimsALongTextAndAnEditKeepsTheAlarmOff() throws Exception {
        MyAppsActivity myApps = openMyApps("editor@example.com");
        AlarmManagerActivity_new list = openApp(myApps, "alarm", AlarmManagerActivity_new.class);
        list.findViewById(R.id.fab).performClick();
        AlarmEditorActivity editor = follow(list, AlarmEditorActivity.class);
        editor.findViewById(R.id.set_alarm_button).performClick();
        TextView warning = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(editor.getString(R.string.selec), warning.getText().toString());
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.edit_text).performClick();
        AlertDialog textDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Host.find(textDialog.getWindow().getDecorView(), EditText.class).setText("Wake up, it is a bright and sunny day!!");
        textDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertEquals(editor.getString(R.string.longPhrase), ShadowToast.getTextOfLatestToast());
        TextView summary = editor.findViewById(R.id.edit_text).findViewById(android.R.id.summary);
        assertEquals("Wake up, it is a bright and su", summary.getText().toString());
        ((ViewGroup) editor.findViewById(R.id.weekdays_stub)).getChildAt(2).performClick();
        editor.findViewById(R.id.set_alarm_button).performClick();
        list = reopenedList(editor);

        int writes = Host.clock().getWrites().size();
        alarmSwitch(list, 0).performClick();
        assertArrayEquals(ALARM_CLEAR, nextClockWrite(writes));

        RecyclerView rows = list.findViewById(R.id.list_of_alarms);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clickable_zone).performClick();
        editor = follow(list, AlarmEditorActivity.class);
        editor.findViewById(R.id.set_alarm_button).performClick();
        list = reopenedList(editor);
        assertArrayEquals(ALARM_CLEAR, lastClockWrite());
        assertFalse(alarmSwitch(list, 0).isChecked());
    }

    /** J30: at alarm time the list in front shows the ringing dialog, whose Turn off stops the clock; else a notification, whose tap stops it. */
    @Test
    public void ringingAlarmShowsInTheListOrAsANotificationAndTurnOffStopsTheClock() throws Exception {
        MyAppsActivity myApps = openMyApps("ringing@example.com");
        AlarmManagerActivity_new list = openApp(myApps, "alarm", AlarmManagerActivity_new.class);
        list = addAlarm(addAlarm(list, 0), 1);
        alarmSwitch(list, 1).performClick();
        Host.idle(100);
        AlarmManager alarmManager = (AlarmManager) Host.context().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // The system: the screen is on and the app's task shows the alarm list.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(Host.context(), AlarmManagerActivity_new.class);
        ActivityManager activityManager = (ActivityManager) Host.context().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setTasks(Collections.singletonList(task));
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        Host.idle(100);
        AlertDialog ringing = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = ringing.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().endsWith(list.getString(R.string.Good_morning)));
        assertEquals(1, alarms.getScheduledAlarms().size());

        int writes = Host.clock().getWrites().size();
        ringing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertArrayEquals(ALARM_STOP, nextClockWrite(writes));
        Host.idle(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The system: the app has no task (swiped away).
        shadowOf(activityManager).setTasks(Collections.emptyList());
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        Host.idle(100);
        NotificationManager notifications = (NotificationManager) Host.context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(1, alarms.getScheduledAlarms().size());

        // The user taps the notification: the list opens for the alarm app and turns the alarm off.
        writes = Host.clock().getWrites().size();
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("alarm", tapped.getStringExtra("app_key"));
        Robolectric.buildActivity(AlarmManagerActivity_new.class, tapped).setup();
        lastClockWrite();
        List<Clock.Write> sent = Host.clock().getWrites();
        assertTrue(sent.subList(writes, sent.size()).stream().anyMatch(write -> Arrays.equals(ALARM_STOP, write.value)));
    }

    /** J31, J42: the background service the app started carries Start and Stop to the clock over GATT; the end time survives. */
    @Test
    public void countdownTimerStartsAndStopsOnTheClockThroughTheBackgroundService() throws Exception {
        MyAppsActivity myApps = openMyApps("timer@example.com");
        TimerAppActivity timer = openApp(myApps, "countdown_timer", TimerAppActivity.class);
        Button start = timer.findViewById(R.id.start_timer_button);
        start.performClick();
        Host.await(() -> ShadowGattClock.writes().size() == 1);
        byte[] packet = ShadowGattClock.writes().get(0).value;
        assertEquals(Clock.DATA, ShadowGattClock.writes().get(0).uuid);
        assertArrayEquals(new byte[]{3, 0, 0, 0}, header(packet));
        assertEquals(5 * 60, Glance.Timer.parseFrom(body(packet)).getIntervals(0).getDuration());
        Host.idle(100);
        assertEquals("Stop", start.getText().toString());

        leave(timer);
        timer = openApp(myApps, "countdown_timer", TimerAppActivity.class);
        Button stop = timer.findViewById(R.id.start_timer_button);
        assertEquals("Stop", stop.getText().toString());
        stop.performClick();
        Host.await(() -> ShadowGattClock.writes().size() == 2);
        assertArrayEquals(new byte[]{10, 0, 0, 0}, ShadowGattClock.writes().get(1).value);
        Host.idle(100);
        assertEquals("Start", stop.getText().toString());
    }

    /** J32: the interval timer's titled screen brings its preferences in through its layout; delete disables the app. */
    @Test
    public void intervalTimerShowsItsPreferencesAndDeletes() throws Exception {
        MyAppsActivity myApps = openMyApps("interval@example.com");
        // The app's store sync keeps no interval timer (GlAppNet.isAppExist drops it), so nothing in the
        // app can store it; here the store holds it as if the sync had kept it.
        AppModel app = new AppModel();
        app.setId("interval_timer");
        app.setName("Interval Timer");
        new AppDao().save(Collections.singletonList(app));
        IntervalTimerActivity interval = openApp(myApps, "interval_timer", IntervalTimerActivity.class);
        assertEquals("Interval Timer", interval.getTitle().toString());
        assertTrue(interval.getFragmentManager().findFragmentById(R.id.interval_timer_fragment) instanceof IntervalTimerFragment);
        shadowOf(interval).clickMenuItem(R.id.app_delete_menu_item);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(interval.isFinishing());
        assertFalse(new AppDao().getById("interval_timer").isEnable());
    }

    /** J33: the screen shows the clock's settings and a change writes them back with only that field changed. */
    @Test
    public void dateAndTimeShowsTheClocksSettingsAndWritesAChange() throws Exception {
        Glance.Settings onClock = Glance.Settings.newBuilder().setDateFormat(Glance.Settings.DateFormat.valueOf(3))
                .setTimeModeEnabled(true).setTimeFormat12(true).setPointsAlwaysEnabled(false).setNightModeEnabled(true).build();
        Host.clock().setSettings(onClock);
        MyAppsActivity myApps = openMyApps("datetime@example.com");
        DateAndTimeAppActivity dateTime = openApp(myApps, "date_time", DateAndTimeAppActivity.class);
        Host.idle(500);
        int writes = Host.clock().getWrites().size();
        clickPreferenceRow(dateTime, 2);
        byte[] packet = nextClockWrite(writes);
        assertArrayEquals(new byte[]{5, 0, 0, 0}, header(packet));
        assertEquals(onClock.toBuilder().setPointsAlwaysEnabled(true).build(), Glance.Settings.parseFrom(body(packet)));
    }

    /** J34: the switch asks for the phone permissions and turns on the receiver; ringing shows the caller's name or number (none without call-log access) on the clock until the app is deleted. */
    @Test
    public void callsShowOnTheClockFromTheSwitchUntilTheAppIsDeleted() throws Exception {
        MyAppsActivity myApps = openMyApps("calls@example.com");
        Host.await(() -> new AppDao().getById("calls") != null);
        CallsActivity calls = openApp(myApps, "calls", CallsActivity.class);
        clickPreferenceRow(calls, 0);
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG};
        assertTrue(Arrays.asList(shadowOf(calls).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(asked)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        Host.contact("Ann Lee", "+15550100");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, Host.context().getPackageManager()
                .getComponentEnabledSetting(new ComponentName(Host.context(), CallsReceiver.class)));

        int writes = Host.clock().getWrites().size();
        Host.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15550100");
        byte[] packet = nextClockWrite(writes);
        assertArrayEquals(new byte[]{6, 83, 0, 0x67}, header(packet));
        assertEquals(Glance.Animation.Wave, Glance.Notice.parseFrom(body(packet)).getType());
        assertEquals("\u0081Ann Lee", Glance.Notice.parseFrom(body(packet)).getText(0).getText());
        writes = Host.clock().getWrites().size();
        Host.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15550199");
        assertEquals("\u0081+15550199", Glance.Notice.parseFrom(body(nextClockWrite(writes))).getText(0).getText());
        writes = Host.clock().getWrites().size();
        Host.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertArrayEquals(new byte[]{33, 0, 0, 103}, nextClockWrite(writes));
        // Call-log access taken back in the phone's settings: the call shows without a number.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALL_LOG);
        writes = Host.clock().getWrites().size();
        Host.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15550100");
        assertEquals("\u0081", Glance.Notice.parseFrom(body(nextClockWrite(writes))).getText(0).getText());

        shadowOf(calls).clickMenuItem(R.id.app_delete_menu_item);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(calls.isFinishing());
        writes = Host.clock().getWrites().size();
        Host.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15550100");
        Host.idle(500);
        assertEquals(writes, Host.clock().getWrites().size());
    }

    /** J40, J42: the debug scenes (nothing in the app opens them): a tap makes the clock play that scene over GATT. */
    @Test
    public void debugSceneTapPlaysTheSceneOnTheClock() throws Exception {
        openMyApps("scenes@example.com");
        ScenesActivity scenes = Robolectric.buildActivity(ScenesActivity.class).setup().get();
        Host.idle(100);
        RecyclerView grid = scenes.findViewById(R.id.scenes_list);
        assertEquals(18, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.card_of_scene).performClick();
        Host.await(() -> ShadowGattClock.writes().size() == 1);
        assertEquals(ShadowGattClock.SCENE, ShadowGattClock.writes().get(0).uuid);
        assertArrayEquals(new byte[]{0x03}, ShadowGattClock.writes().get(0).value);
    }

    /** J42: with Bluetooth off the background service neither turns it on nor scans. */
    @Test
    public void backgroundServiceLeavesBluetoothOff() throws Exception {
        Host.pairClock();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        openMyAppsPaired("btoff@example.com");
        Host.idle(20000);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }
}
