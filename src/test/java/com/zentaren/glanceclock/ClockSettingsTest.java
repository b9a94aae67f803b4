/*
 * Robolectric tests that open the clock's settings, calibration, time-sync, firmware-update and
 * failure screens against the paired Clock from Host. They assert on the writes that clock
 * records, the settings it holds afterwards, and the activities, services and mail intents the
 * screens start. setUp gives every test the same clock: paired, default settings, state 0, the DIS
 * string and a delayed answer. Screens are built through open and track so tearDown can destroy
 * whatever a test left alive. Helpers act as the user (row taps, hour dialogs, seek-bar drags) and
 * as the DFU library (progress and error broadcasts), and waits go through Host.await and
 * Host.idle because the clock answers later.
 */
package com.zentaren.glanceclock;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.preference.PreferenceFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.zentaren.glanceclock.activities.calibration_new.CalibrationActivity;
import com.zentaren.glanceclock.activities.calibration_new.CalibrationFailureActivity;
import com.zentaren.glanceclock.activities.changepassword.PasswordActivity;
import com.zentaren.glanceclock.activities.firmware_update.DfuService;
import com.zentaren.glanceclock.activities.firmware_update.FirmwareUpdateActivity;
import com.zentaren.glanceclock.activities.motor_falure.MotorFailureActivity;
import com.zentaren.glanceclock.activities.preferences.GlanceClockInfoPreferenceActivity;
import com.zentaren.glanceclock.activities.preferences.GlanceDndPreferenceActivity;
import com.zentaren.glanceclock.activities.preferences.GlancePreferenceBrightnessActivity;
import com.zentaren.glanceclock.activities.preferences.GlancePreferencesActivity;
import com.zentaren.glanceclock.activities.preferences.GlanceSilentPreferenceActivity;
import com.zentaren.glanceclock.activities.timesync.SyncTimeActivity;
import com.zentaren.glanceclock.activities.timesync.TimeSetFailureActivity;
import com.zentaren.glanceclock.bluetooth.Dis16;
import com.zentaren.glanceclock.bluetooth.bt2.DaoDeviceInfo.DeviceInfoDao;
import com.zentaren.glanceclock.bluetooth.bt2.model.GlDeviceInfo;
import com.zentaren.glanceclock.bluetooth.bt2.util.MacAddressUtil;
import com.zentaren.glanceclock.host.Host;
import com.zentaren.glanceclock.logger.LogerDao.LogEventDao;
import com.zentaren.glanceclock.logger.model.AppEvent;
import com.zentaren.glanceclock.stubs.clock.Clock;
import com.zentaren.glanceclock.stubs.server.WebApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import no.nordicsemi.android.dfu.DfuBaseService;
import proto.sources.Glance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J18-J27: the clock's settings screens, calibration, time sync, firmware update, support mail. */
@RunWith(RobolectricTestRunner.class)
public class ClockSettingsTest {
    /**
     * Raw DIS string given to the clock and stored by storeDeviceInfo; assertSupportMail expects
     * it verbatim under dis_x16 and expects fw_ver 1.0.0 alongside it.
     */
    private static final String DIS = "010000000000000001000000";
    /**
     * Every controller built through open or track, in build order; tests use index 0 for their
     * first screen, and tearDown destroys those still alive.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Clock clock;
    /**
     * Application shadow that tests pop started activities and services from and grant permissions
     * on; each pop removes the intent from its queue.
     */
    private ShadowApplication app;

    /**
     * Runs before each test so that no test sees settings or a state left by an earlier one.
     */
    @Before
    public void setUp() {
        Host.pairClock();
        clock = Host.clock();
        clock.setSettings(Glance.Settings.getDefaultInstance());
        clock.setState(0);
        clock.setSoftwareRevision(DIS);
        // A radio link answers after a while, so what the app cancels at once never reaches the clock.
        clock.setAnswerTime(10);
        app = shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    /**
     * Destroys only controllers not yet destroyed, since some tests destroy their screen
     * themselves.
     */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        // Puts the clock back to answering at once, undoing setUp's delay.
        clock.setAnswerTime(0);
    }

    @Test
    public void settingsLinksAndNightModeKeepWhatOtherScreensWrote() {
        // Night mode starts on, so turning it off later is a real change to the clock's settings.
        clock.setSettings(Glance.Settings.newBuilder().setNightModeEnabled(true).build());
        GlancePreferencesActivity settings = open(GlancePreferencesActivity.class, null);
        ActivityController<?> settingsController = opened.get(0);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.rootView);
        SwitchPreference nightMode = (SwitchPreference) fragment.findPreference("night_mode_key");
        // Waiting for the switch to turn on shows that the screen has read the clock's settings
        // before any click.
        Host.await(nightMode::isChecked);

        String[] keys = {"brightness_screen_key", "silent_mode_key", "clock_info_key", "change_password_key", "dnd_mode_key"};
        Class<?>[] screens = {GlancePreferenceBrightnessActivity.class, GlanceSilentPreferenceActivity.class,
                GlanceClockInfoPreferenceActivity.class, PasswordActivity.class, GlanceDndPreferenceActivity.class};
        Intent started = null;
        // Pops each started intent right after its click so the queue stays in step with keys; the
        // last one, for do-not-disturb, is kept to open that screen.
        for (int i = 0; i < keys.length; i++) {
            click(fragment, keys[i]);
            started = app.getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // The user turns do-not-disturb on in its screen and comes back.
        settingsController.pause().stop();
        GlanceDndPreferenceActivity dnd = open(GlanceDndPreferenceActivity.class, started);
        PreferenceFragment dndFragment = (PreferenceFragment) dnd.getFragmentManager().findFragmentById(android.R.id.content);
        // Waits for the switch's change listener, which the screen attaches after loading;
        // clicking earlier would leave no listener to report the change.
        Host.await(() -> dndFragment.findPreference("dnd_on_off_key").getOnPreferenceChangeListener() != null);
        click(dndFragment, "dnd_on_off_key");
        Host.idle(300);
        Host.await(() -> clock.getSettings().getPermanentDND());
        dnd.onBackPressed();
        settingsController.restart().start().resume();
        Host.idle(100);

        // Night mode is turned off only after DND was written from the other screen, so this write
        // must keep DND on.
        click(fragment, "night_mode_key");
        Host.idle(300);
        Host.await(() -> !clock.getSettings().getNightModeEnabled());
        assertTrue("the night-mode write undid do-not-disturb", clock.getSettings().getPermanentDND());

        // Calibration opens from its row like the other links, and the settings screen finishes as
        // it goes.
        click(fragment, "time_calibration_key");
        assertEquals(CalibrationActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void brightnessPreviewAndLevelReachTheClockAfterGarbageCollection() {
        // Worked example of the packing: 10 << 16 = 655360, 200 << 8 = 51200, and adding 80 gives
        // 706640; the bar must show only the low byte, 80, as the selected level.
        int min = 10, max = 200;
        clock.setSettings(Glance.Settings.newBuilder().setDisplayBrightness(min << 16 | max << 8 | 80).build());
        int before = clock.getWrites().size();
        ActivityController<GlancePreferenceBrightnessActivity> controller =
                track(Robolectric.buildActivity(GlancePreferenceBrightnessActivity.class).setup());
        CrystalSeekbar bar = controller.get().findViewById(R.id.seekBar);
        Host.await(() -> bar.getSelectedMinValue().intValue() == 80 && clock.getWrites().size() > before);
        // On opening, the screen's first write is the single byte 0x3d; pausing later sends 0x3c.
        assertArrayEquals(new byte[]{0x3d}, clock.getWrites().get(before).value);

        // Runs the collector before dragging; the new level must still reach the clock afterwards,
        // so nothing on the path to it may rely on objects the collector can reclaim.
        for (int i = 0; i < 3; i++) {
            System.gc();
        }
        drag(bar, bar.getWidth() * 3 / 4f);
        int level = bar.getSelectedMinValue().intValue();
        assertTrue(level != 80);
        // Only the low byte changes: min and max stay packed in the upper bytes as set above.
        Host.await(() -> clock.getSettings().getDisplayBrightness() == (min << 16 | max << 8 | level));

        controller.pause();
        Host.await(() -> Arrays.equals(new byte[]{0x3c}, last(clock.getWrites())));

        // The user comes back, leaves and comes back again at once: one level change, one write.
        Runnable settle = () -> {
            long end = System.currentTimeMillis() + 500;
            Host.await(() -> System.currentTimeMillis() > end);
        };
        // A quick resume, pause and resume; the count below keeps only writes longer than one
        // byte, so the 0x3c and 0x3d writes are ignored and exactly one level write must follow
        // the drag.
        controller.resume().pause().resume();
        settle.run();
        int mark = clock.getWrites().size();
        drag(bar, bar.getWidth() / 4f);
        int next = bar.getSelectedMinValue().intValue();
        Host.await(() -> clock.getSettings().getDisplayBrightness() == (min << 16 | max << 8 | next));
        settle.run();
        assertEquals(1, clock.getWrites().subList(mark, clock.getWrites().size()).stream().filter(w -> w.value.length > 1).count());
    }

    @Test
    public void doNotDisturbIsWrittenAfterTheScreenWasStopped() {
        // Starts with permanent DND on, night mode on and a 7-to-9 range, so the test can check
        // which of these survive the edits.
        clock.setSettings(Glance.Settings.newBuilder().setPermanentDND(true).setNightModeEnabled(true)
                .setDnd(Glance.Settings.HourRange.newBuilder().setFromHour(7).setTillHour(9)).build());
        ActivityController<GlanceDndPreferenceActivity> controller =
                track(Robolectric.buildActivity(GlanceDndPreferenceActivity.class).setup());
        PreferenceFragment fragment = (PreferenceFragment) controller.get().getFragmentManager().findFragmentById(android.R.id.content);
        Host.await(((SwitchPreference) fragment.findPreference("dnd_on_off_key"))::isChecked);
        // The user leaves the app and comes back.
        controller.pause().stop().restart().start().resume();
        Host.idle(100);

        // Turns permanent DND off, then the schedule on, then sets the start hour; each step idles
        // so its write goes out before the next one.
        click(fragment, "dnd_on_off_key");
        Host.idle(300);
        click(fragment, "dnd_scheduled_on_off_key");
        Host.idle(300);
        setHour(fragment, "dnd_start_key", 22);
        Host.await(() -> clock.getSettings().getDnd().getFromHour() == 22);
        // The asserts require the untouched fields, till hour 9 and night mode, to be kept
        // alongside the edited ones.
        Glance.Settings written = clock.getSettings();
        assertFalse(written.getPermanentDND());
        assertTrue(written.getDnd().getRecurring());
        assertEquals(9, written.getDnd().getTillHour());
        assertTrue(written.getNightModeEnabled());
    }

    @Test
    public void silentModeIsWritten() {
        // Recurring silent hours from 23 to 6; waiting for the schedule switch shows the screen
        // has loaded them.
        clock.setSettings(Glance.Settings.newBuilder().setSilent(Glance.Settings.HourRange.newBuilder()
                .setRecurring(true).setFromHour(23).setTillHour(6)).build());
        GlanceSilentPreferenceActivity silent = open(GlanceSilentPreferenceActivity.class, null);
        PreferenceFragment fragment = (PreferenceFragment) silent.getFragmentManager().findFragmentById(android.R.id.content);
        Host.await(((SwitchPreference) fragment.findPreference("silent_scheduled_on_off_key"))::isChecked);

        click(fragment, "silent_on_off_key");
        Host.idle(300);
        Host.await(() -> clock.getSettings().getPermanentMute());
        // Only the end hour changes here; from hour 23 and recurring must come through unchanged.
        setHour(fragment, "silent_end_key", 8);
        Host.await(() -> clock.getSettings().getSilent().getTillHour() == 8);
        assertEquals(23, clock.getSettings().getSilent().getFromHour());
        assertTrue(clock.getSettings().getSilent().getRecurring());
    }

    @Test
    public void clockInfoShowsTheClockAndOffersAnUpdateOnlyWhenTheServerHasOne() {
        // The battery level 87 is what clockInfo waits for, as the summary 87%.
        clock.setBattery(87);
        storeDeviceInfo();
        // A clock already on the newest firmware is offered none.
        clock.setSoftwareRevision("010000000000000001010000");
        // This screen's firmware lookup runs with the newer revision, so it must end without an
        // update row.
        PreferenceFragment upToDate = clockInfo();

        clock.setSoftwareRevision(DIS);
        // With the DIS revision the server has a newer firmware, so the update row must appear,
        // and tapping it opens the firmware update screen.
        PreferenceFragment fragment = clockInfo();
        assertEquals("1.0.0", fragment.findPreference("clock_firmware_version_key").getSummary());
        assertEquals("1.0", fragment.findPreference("clock_hardware_version_key").getSummary());
        Host.await(() -> fragment.findPreference("update_firmware_key") != null);
        // The server answered the first screen's lookup before this one's.
        assertNull(upToDate.findPreference("update_firmware_key"));
        click(fragment, "update_firmware_key");
        assertEquals(FirmwareUpdateActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens clock info and waits for the battery level, read after the clock's DIS string. */
    private PreferenceFragment clockInfo() {
        GlanceClockInfoPreferenceActivity info = open(GlanceClockInfoPreferenceActivity.class, null);
        PreferenceFragment fragment = (PreferenceFragment) info.getFragmentManager().findFragmentById(android.R.id.content);
        // String.valueOf turns a null summary into the text null, so the await keeps polling
        // instead of throwing before the battery level is read.
        Host.await(() -> "87%".equals(String.valueOf(fragment.findPreference("battery_level_key").getSummary())));
        return fragment;
    }

    @Test
    public void firmwareUpdateDownloadsTheFileAndFollowsDfuToTheEnd() throws Exception {
        storeDeviceInfo();
        // Start update must download a zip containing manifest.json, then start DfuService for the
        // clock's own address with that file's path.
        FirmwareUpdateActivity update = open(FirmwareUpdateActivity.class, null);
        update.findViewById(R.id.btStartUpdate).performClick();
        Intent dfu = awaitStartedService();
        assertEquals(DfuService.class.getName(), dfu.getComponent().getClassName());
        assertEquals(clock.getMacAddress(), dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        String path = dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH);
        // Opening the file as a zip and finding manifest.json checks that the download is a
        // package; try-with-resources closes the zip.
        try (ZipFile zip = new ZipFile(path)) {
            assertNotNull(zip.getEntry("manifest.json"));
        }
        Host.idle(100);
        assertEquals(View.VISIBLE, update.findViewById(R.id.ivDownloadStatus).getVisibility());

        // The library switches the clock to its bootloader, then loses the link: the screen starts
        // DFU again for the bootloader's address, one above the clock's.
        dfuProgress(clock.getMacAddress(), DfuBaseService.PROGRESS_ENABLING_DFU_MODE);
        dfuLinkLost();
        Host.idle(3100);
        dfu = awaitStartedService();
        assertEquals("C0:C0:C0:00:00:02", dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        // The restart points at the same file path as the first start.
        assertEquals(path, dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));

        // Progress for the bootloader's address updates the percent text; 100 shows the done icon
        // and finishes the screen.
        dfuProgress("C0:C0:C0:00:00:02", 40);
        assertEquals("40%", ((TextView) update.findViewById(R.id.tvProgressPercent)).getText().toString());
        dfuProgress("C0:C0:C0:00:00:02", 100);
        assertEquals(View.VISIBLE, update.findViewById(R.id.ivUpdateStatus).getVisibility());
        assertTrue(update.isFinishing());
    }

    @Test
    public void firmwareUpdateWithoutTheServerShowsTheErrorAndOffersTheButtonAgain() {
        storeDeviceInfo();
        FirmwareUpdateActivity update = open(FirmwareUpdateActivity.class, null);
        // Points the API at port 9 on loopback, where the download cannot succeed; the finally
        // restores Host's base URL so later tests reach the server even if the await fails.
        System.setProperty(WebApiServer.URL_PROPERTY, "http://127.0.0.1:9/api/");
        try {
            update.findViewById(R.id.btStartUpdate).performClick();
            // The start button showing again marks the end of the failure path.
            Host.await(() -> update.findViewById(R.id.btStartUpdate).getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty(WebApiServer.URL_PROPERTY, Host.API.baseUrl());
        }
        String status = ((TextView) update.findViewById(R.id.tvStatus)).getText().toString();
        assertTrue(status, status.startsWith("Update error"));
    }

    @Test
    public void firmwareUpdateGivesUpAfterThirtyLostLinks() {
        storeDeviceInfo();
        open(FirmwareUpdateActivity.class, null).findViewById(R.id.btStartUpdate).performClick();
        awaitStartedService();
        dfuProgress(clock.getMacAddress(), DfuBaseService.PROGRESS_ENABLING_DFU_MODE);
        // Each pass sends one link-lost error, idles 3100 and drains every service the screen
        // started, so restarts counts them all across 31 drops.
        int restarts = 0;
        for (int i = 0; i < 31; i++) {
            dfuLinkLost();
            Host.idle(3100);
            while (app.getNextStartedService() != null) restarts++;
        }
        // 19 restarts at the bootloader's address, then 11 rescans for it, which find none here.
        assertEquals(19, restarts);
    }

    @Test
    public void firmwareUpdateLeftBeforeItEndsIsNotRestartedWhenTheLinkDrops() {
        storeDeviceInfo();
        open(FirmwareUpdateActivity.class, null).findViewById(R.id.btStartUpdate).performClick();
        awaitStartedService();
        dfuProgress(clock.getMacAddress(), DfuBaseService.PROGRESS_ENABLING_DFU_MODE);
        // Destroying the screen before the link drops must leave no restart queued, even after the
        // same 3100 idle.
        opened.get(0).pause().stop().destroy();
        dfuLinkLost();
        Host.idle(3100);
        assertNull(app.getNextStartedService());
    }

    @Test
    public void macAddressIncrementWrapsTheLastOctet() {
        // FF wraps to 00 while the fifth octet stays 01: the expected result carries nothing into
        // it.
        assertEquals("C0:C0:C0:00:01:00", MacAddressUtil.macAddresIncrement("C0:C0:C0:00:01:FF"));
    }

    @Test
    public void calibrationConfirmedOpensTimeSync() {
        CalibrationActivity calibration = open(CalibrationActivity.class, null);
        int before = clock.getWrites().size();
        // Calibrate writes the single byte 43, and the button is disabled right after.
        calibration.findViewById(R.id.btCalibrate).performClick();
        Host.await(() -> clock.getWrites().size() > before);
        assertArrayEquals(new byte[]{43}, last(clock.getWrites()));
        assertFalse(calibration.findViewById(R.id.btCalibrate).isEnabled());

        // State values drive the screen: 0x0080 shows the first homing message, and 0x0400 shows
        // the confirm layout.
        clock.setState(0x0080);
        Host.idle(100);
        assertEquals(calibration.getString(R.string.calibrating_wait_homing_first), message(calibration));
        clock.setState(0x0400);
        Host.idle(100);
        assertEquals(View.VISIBLE, calibration.findViewById(R.id.layConfirmColibration).getVisibility());
        calibration.findViewById(R.id.btYes).performClick();
        // Yes writes 44, the same byte as the 0x2c that other tests wait for, and opens time sync.
        Host.await(() -> Arrays.equals(new byte[]{44}, last(clock.getWrites())));
        assertEquals(SyncTimeActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calibrationRefusedTwiceEndsInFailureWhoseSupportMailCarriesTheLog() {
        storeDeviceInfo();
        CalibrationActivity calibration = open(CalibrationActivity.class, null);
        calibration.findViewById(R.id.btCalibrate).performClick();
        clock.setState(0x0400);
        Host.idle(100);
        // The first No turns the calibrate button's text into the waiting text and, after homing
        // again, leads to the second homing message; the second No opens the failure screen.
        calibration.findViewById(R.id.btNo).performClick();
        Host.idle(100);
        assertEquals(calibration.getString(R.string.waiting_alert_text), ((TextView) calibration.findViewById(R.id.btCalibrate)).getText().toString());
        clock.setState(0x0080);
        Host.idle(100);
        assertEquals(calibration.getString(R.string.calibrating_wait_homing_second), message(calibration));
        clock.setState(0x0400);
        Host.idle(100);
        calibration.findViewById(R.id.btNo).performClick();
        Intent failure = app.getNextStartedActivity();
        assertEquals(CalibrationFailureActivity.class.getName(), failure.getComponent().getClassName());
        assertTrue(calibration.isFinishing());

        // Mail is looked for only after a mail app and storage access exist; the support tap also
        // writes 0x2c, and the mail must list the event 2C.
        installMailApp();
        CalibrationFailureActivity failed = open(CalibrationFailureActivity.class, failure);
        failed.findViewById(R.id.btContactSupport).performClick();
        Intent mail = awaitMail();
        Host.await(() -> Arrays.equals(new byte[]{0x2c}, last(clock.getWrites())));
        assertSupportMail(mail, "2C");
    }

    @Test
    public void motorFailureDuringCalibrationOpensItsScreenWhoseSkipGoesToTimeSync() {
        CalibrationActivity calibration = open(CalibrationActivity.class, null);
        calibration.findViewById(R.id.btCalibrate).performClick();
        // State 0x0800 during calibration leads straight to the motor-failure screen and finishes
        // calibration.
        clock.setState(0x0800);
        Host.idle(100);
        Intent motor = app.getNextStartedActivity();
        assertEquals(MotorFailureActivity.class.getName(), motor.getComponent().getClassName());
        assertTrue(calibration.isFinishing());

        MotorFailureActivity failed = open(MotorFailureActivity.class, motor);
        // Skip opens time sync and writes 0x2c to the clock.
        failed.findViewById(R.id.btSkip).performClick();
        assertEquals(SyncTimeActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        Host.await(() -> Arrays.equals(new byte[]{0x2c}, last(clock.getWrites())));
    }

    @Test
    public void timeSyncWaitsForTheClockThenAsksAndLeadsOn() {
        // While the state is 0x0100 the screen shows setting_time with its buttons hidden; state 0
        // brings up the question and the buttons.
        clock.setState(0x0100);
        SyncTimeActivity sync = open(SyncTimeActivity.class, null);
        Host.await(() -> sync.getString(R.string.setting_time).equals(message(sync)));
        assertEquals(View.INVISIBLE, sync.findViewById(R.id.layButtonsConfirm).getVisibility());
        clock.setState(0);
        Host.await(() -> message(sync).startsWith(sync.getString(R.string.is_time_correct)));
        assertEquals(View.VISIBLE, sync.findViewById(R.id.layButtonsConfirm).getVisibility());

        // No opens the failure screen, whose Done goes back to settings; the sync screen is not
        // asserted finished, so Yes is still tapped on it afterwards.
        sync.findViewById(R.id.btNo).performClick();
        Intent failure = app.getNextStartedActivity();
        assertEquals(TimeSetFailureActivity.class.getName(), failure.getComponent().getClassName());
        open(TimeSetFailureActivity.class, failure).findViewById(R.id.btDone).performClick();
        assertEquals(GlancePreferencesActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        sync.findViewById(R.id.btYes).performClick();
        assertEquals(GlancePreferencesActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(sync.isFinishing());
    }

    @Test
    public void feedbackMailCarriesTheLoggedEventsAndTheClockInfo() {
        storeDeviceInfo();
        // The calibrate tap is logged; the feedback mail must carry that event,
        // CalibrateButtonClick.
        open(CalibrationActivity.class, null).findViewById(R.id.btCalibrate).performClick();
        Host.idle(100);
        installMailApp();
        GlancePreferencesActivity settings = open(GlancePreferencesActivity.class, null);
        click((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.rootView), "feedback_key");
        assertSupportMail(awaitMail(), "CalibrateButtonClick");
        // The first logged event can be fetched again by its start time, given as a string id, and
        // has the same action.
        AppEvent logged = new LogEventDao().get().get(0);
        assertEquals(logged.getAction(), new LogEventDao().getById(String.valueOf(logged.getStartTime())).getAction());
    }

    /**
     * Checks a support mail: SENDTO, the fixed subject, a body holding dis_x16, fw_ver and the
     * event, and an attachment equal to the body; an IOException becomes an AssertionError so
     * callers need no throws clause.
     */
    private static void assertSupportMail(Intent mail, String event) {
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Glance Clock Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("\"dis_x16\":\"" + DIS + "\""));
        assertTrue(body, body.contains("\"fw_ver\":\"1.0.0\""));
        assertTrue(body, body.contains(event));
        try {
            assertEquals(body, Host.mailAttachment(mail));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Reads the clock's DIS and stores it, as My Apps does. */
    private void storeDeviceInfo() {
        // Stores the raw string on the parsed info as well; the mail check expects it verbatim
        // under dis_x16.
        GlDeviceInfo info = Dis16.DisParse(DIS);
        info.setDisX16(DIS);
        new DeviceInfoDao().save(info);
    }

    /** A mail app on the phone, and the user's yes to storage access. */
    private void installMailApp() {
        Host.installMailApp();
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private Intent awaitMail() {
        Intent[] mail = new Intent[1];
        // The one-element array lets the lambda hand back the intent; each poll pops an activity,
        // so any that is not SENDTO is dropped along the way.
        Host.await(() -> (mail[0] = app.getNextStartedActivity()) != null && Intent.ACTION_SENDTO.equals(mail[0].getAction()));
        return mail[0];
    }

    /** The DFU library's error broadcast when the link to the clock drops. */
    private void dfuLinkLost() {
        // The data extra ORs the connection-state mask into 133, and the type extra marks the
        // error as a communication-state one.
        Intent error = new Intent(DfuBaseService.BROADCAST_ERROR)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, clock.getMacAddress())
                .putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.ERROR_CONNECTION_STATE_MASK | 133)
                .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_COMMUNICATION_STATE);
        // Sent through LocalBroadcastManager, as the DFU library sends its broadcasts.
        LocalBroadcastManager.getInstance(Host.context()).sendBroadcast(error);
    }

    private Intent awaitStartedService() {
        Intent[] service = new Intent[1];
        // Same array trick; the service intent is popped, so a second call waits for a new start.
        Host.await(() -> (service[0] = app.getNextStartedService()) != null);
        return service[0];
    }

    /** A progress broadcast as the DFU library sends it. */
    private static void dfuProgress(String address, int progress) {
        // Reports part 1 of 1, then idles so the screen has handled it before the caller asserts.
        Intent intent = new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, address)
                .putExtra(DfuBaseService.EXTRA_DATA, progress)
                .putExtra(DfuBaseService.EXTRA_PART_CURRENT, 1)
                .putExtra(DfuBaseService.EXTRA_PARTS_TOTAL, 1);
        LocalBroadcastManager.getInstance(Host.context()).sendBroadcast(intent);
        Host.idle(100);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Registers the controller for tearDown and idles so the screen's first posted work runs;
        // a null intent gets Robolectric's default launch intent.
        ActivityController<T> controller = track(Robolectric.buildActivity(type, intent).setup());
        Host.idle(100);
        return controller.get();
    }

    private <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    /** Taps the preference's row in the fragment's list. */
    private static void click(PreferenceFragment fragment, String key) {
        Preference preference = fragment.findPreference(key);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches the row by identity with the found Preference; a key with no row, or a null
            // from findPreference, ends in the AssertionError below.
            if (adapter.getItem(i) == preference) {
                // getChildAt takes an index among visible children, so the row must be on screen;
                // when it is off screen the view passed is null.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, adapter.getItemId(i));
                Host.idle(10);
                return;
            }
        }
        throw new AssertionError("no row for " + key);
    }

    /** Opens the hour dialog of a TimePreference, picks the hour and taps Set. */
    private static void setHour(PreferenceFragment fragment, String key, int hour) {
        click(fragment, key);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Host.find returns a NumberPicker from the dialog's views; the value is set directly,
        // with no scroll events.
        Host.find(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(hour);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(300);
    }

    private static void drag(View bar, float x) {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Down and up at the same point, 50 ms apart at half height, with no move in between: a
        // tap at x, which the bar takes as a new thumb position.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String message(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvMessage)).getText().toString();
    }

    private static byte[] last(List<Clock.Write> writes) {
        // Returns null when there are no writes, so Arrays.equals against it is false and awaits
        // keep polling.
        return writes.isEmpty() ? null : writes.get(writes.size() - 1).value;
    }
}
