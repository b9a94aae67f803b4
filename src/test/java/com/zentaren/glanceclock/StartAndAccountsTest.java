/*
 * Drives the start, pairing, Bluetooth-off, support and account screens under Robolectric,
 * following each started intent from screen to screen. next takes intents off an activity's shadow
 * queue and skips permission requests. open builds the next screen from that intent, and
 * awaitStarted polls until a server answer has started one. The account tests seed and check users
 * directly through Host.api, then compare the token stored through PrefProvider with the account
 * Host.API maps it to. Before each test, the splash's static STATE is reset, the clock put in
 * range and Bluetooth turned on; realTime undoes any RxJava scheduler override afterwards.
 */
package com.zentaren.glanceclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zentaren.glanceclock.activities.PrivacyPolicy;
import com.zentaren.glanceclock.activities.SplashScreenActivity;
import com.zentaren.glanceclock.activities.StartPairingActivity;
import com.zentaren.glanceclock.activities.SupportActivity;
import com.zentaren.glanceclock.activities.WellDoneActivity;
import com.zentaren.glanceclock.activities.changepassword.PasswordActivity;
import com.zentaren.glanceclock.activities.dashboard.MyAppsActivity;
import com.zentaren.glanceclock.activities.forgetpassword.ForgetPasswordActivity;
import com.zentaren.glanceclock.activities.forgetpassword.VerificationCodeActivity;
import com.zentaren.glanceclock.activities.login.UserAuthenticationActivity;
import com.zentaren.glanceclock.activities.negative.BluetoothIsOffActivity;
import com.zentaren.glanceclock.activities.negative.DeviceNotFoundActivity;
import com.zentaren.glanceclock.activities.negative.UnableToConnectActivity;
import com.zentaren.glanceclock.activities.preferences.GlancePreferencesActivity;
import com.zentaren.glanceclock.activities.signup.UserRegistrationActivity;
import com.zentaren.glanceclock.helper.PrefProvider;
import com.zentaren.glanceclock.helper.PreferenceHelper;
import com.zentaren.glanceclock.helper.firebase.FirebaseTokenProvider;
import com.zentaren.glanceclock.host.Host;
import com.zentaren.glanceclock.host.ShadowRxBleClient;
import com.zentaren.glanceclock.log_old.GlLog;
import com.zentaren.glanceclock.log_old.UserEventMessage;
import com.zentaren.glanceclock.model.AuthRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import strcmp.com.common.domain.ChangePasswordInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J1-J12: start, pairing, the negative screens and the accounts, from their real starts. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountsTest {

    @Before
    public void freshProcess() {
        // Each test is a new launch of the app's process: the splash's static state starts anew.
        ReflectionHelpers.setStaticField(SplashScreenActivity.class, "STATE", 0);
        // These are defaults; tests that need a missing clock or adapter switch them off after
        // this has run.
        ShadowRxBleClient.setClockInRange(true);
        Host.bluetooth(true);
    }

    @After
    public void realTime() {
        // Removes the TestScheduler installed for the 30-second timeout test, so later tests run
        // on real schedulers again.
        RxJavaPlugins.reset();
    }

    /** The next activity the app started, passing over the system's permission dialog. */
    private static Intent next(Activity from) {
        // Peeking first lets a permission request be dropped without consuming the screen that was
        // started after it. The loop also skips several requests in a row.
        while (shadowOf(from).peekNextStartedActivity() != null
                && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(shadowOf(from).peekNextStartedActivity().getAction())) {
            shadowOf(from).getNextStartedActivity();
        }
        // This is null when nothing else was started, which several tests use to assert that a
        // screen stayed put.
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent next = next(from);
        assertIs(expected, next);
        // The activity is built from the very intent the app started, so its extras reach the new
        // screen. setup runs create, start and resume.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static void assertStarted(Activity from, Class<? extends Activity> expected) {
        assertIs(expected, next(from));
    }

    private static void assertIs(Class<? extends Activity> expected, Intent started) {
        assertNotNull("nothing started", started);
        // Only the component's class name is compared; the action and extras are ignored.
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    /** Waits for the app's answer from the server to start the next screen; returns its intent. */
    private static Intent awaitStarted(Activity from, Class<? extends Activity> expected) {
        // A one-element array lets the lambda keep the intent it found, since a captured local
        // must be effectively final.
        Intent[] started = new Intent[1];
        // Each poll consumes an intent, so the one that satisfied the condition is kept in
        // started[0] instead of being asked for again.
        Host.await(() -> (started[0] = next(from)) != null);
        assertIs(expected, started[0]);
        return started[0];
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Idling after setText lets any work posted in reaction to the text run before the test
        // checks the screen.
        Host.idle(0);
    }

    private static String account(String email, String password) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        // Creates the account on the server without going through the screens and returns the
        // accessToken from the answer's data object.
        return Host.api("POST", "user/signup", null, body.toString()).getAsJsonObject("data").get("accessToken").getAsString();
    }

    private static boolean canLogIn(String email, String password) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        // This is true only when the login answer's status is the string success. The password
        // tests use it to show that the new password works and the old one fails.
        return Host.api("POST", "user/login", null, body.toString()).get("status").getAsString().equals("success");
    }

    /**
     * An empty PATCH to user/me reads the profile back.
     */
    private static String pushTokenOnServer(String accessToken) {
        JsonElement token = Host.api("PATCH", "user/me", accessToken, "{}")
                .getAsJsonObject("data").get("push_notification_token");
        // A missing and a JSON-null push_notification_token both give null, so J7's await keeps
        // polling until the app has sent the token.
        return token == null || token.isJsonNull() ? null : token.getAsString();
    }

    private static SplashScreenActivity launch() {
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    // J1

    @Test
    public void j1_launcherWithoutAClockOffersContinueIntoPairing() {
        SplashScreenActivity splash = launch();
        View button = splash.findViewById(R.id.button_continue);
        // The continue button starts out hidden. Idling 2100 ms gets past the delay after which
        // the splash shows it.
        assertEquals(View.INVISIBLE, button.getVisibility());
        Host.idle(2100);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertStarted(splash, StartPairingActivity.class);
    }

    @Test
    public void j1_launcherOpensMyAppsForTheBondedStoredClock() {
        // With a stored, bonded clock, the same wait leads straight to MyApps without a click. The
        // splash then finishes, so Back does not return to it.
        Host.pairClock();
        SplashScreenActivity splash = launch();
        Host.idle(2100);
        assertStarted(splash, MyAppsActivity.class);
        assertTrue(splash.isFinishing());
    }

    // J2

    @Test
    public void j2_logsMenuSendsTheLogByMailAndClearsIt() throws Exception {
        Host.installMailApp();
        SplashScreenActivity splash = launch();
        // A known line is written to the log so the mailed attachment can be searched for it.
        GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: hello log"));
        View logo = splash.findViewById(R.id.logoG);
        logo.performClick();
        logo.performClick();
        // Two taps on the logo open nothing; the third opens the Log Menu.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        logo.performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Log Menu", shadowOf(menu).getTitle().toString());

        // The positive button sends the log as an ACTION_SENDTO intent to the mail app installed
        // above, and its attachment must hold the saved line.
        menu.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        Intent mail = next(splash);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String log = Host.mailAttachment(mail);
        assertTrue(log, log.contains("Message: hello log"));

        // Three more taps reopen the menu. Its negative button clears the log, leaving the log
        // file empty.
        logo.performClick();
        logo.performClick();
        logo.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle(0);
        assertEquals(0, new File(GlLog.fileName).length());
    }

    // J3

    private static StartPairingActivity pairingFromLauncher() {
        // Frames come with the passing time, so the screen's endless pulses let the looper idle.
        ShadowChoreographer.setPaused(true);
        SplashScreenActivity splash = launch();
        Host.idle(2100);
        splash.findViewById(R.id.button_continue).performClick();
        return open(splash, StartPairingActivity.class);
    }

    @Test
    public void j3_pairingFindsStoresAndBondsTheClockThenWellDoneOpensMyApps() {
        StartPairingActivity pairing = pairingFromLauncher();
        View hand = pairing.findViewById(R.id.hand_image);
        Host.idle(500);
        // At 500 ms no animation has started on the hand; by 1100 ms exactly one has.
        assertTrue("the hand moves in after 1 s, not at once", shadowOf(hand).getAnimations().isEmpty());
        Host.idle(600);
        assertEquals(1, shadowOf(hand).getAnimations().size());

        View next = pairing.findViewById(R.id.button_continue2);
        // The first click shows the connect tip and the second starts the scan. After 50 ms the
        // found clock's MAC is already stored as the device, before bonding completes.
        next.performClick();
        assertEquals(View.VISIBLE, pairing.findViewById(R.id.connect_tip).getVisibility());
        next.performClick();
        Host.idle(50);
        assertEquals(Host.clock().getMacAddress(), new PreferenceHelper(pairing).getDevice().getAddress());
        // finishBond reports that a bond was requested and completes it. The idle that follows
        // lets the app react and start WellDone.
        assertTrue("the app asked to bond", Host.finishBond());
        Host.idle(50);

        WellDoneActivity wellDone = open(pairing, WellDoneActivity.class);
        View proceed = wellDone.findViewById(R.id.well_done_continue_button);
        // The WellDone continue button is checked only after 1000 ms of idling, when it must be
        // enabled.
        Host.idle(1000);
        assertTrue(proceed.isEnabled());
        proceed.performClick();
        assertStarted(wellDone, MyAppsActivity.class);
    }

    @Test
    public void j3_backDuringTheScanStopsItAndItsCircles() {
        // With no clock in range the scan never ends, so its pulsing circles keep being added.
        ShadowRxBleClient.setClockInRange(false);
        StartPairingActivity pairing = pairingFromLauncher();
        View next = pairing.findViewById(R.id.button_continue2);
        next.performClick();
        next.performClick();
        ViewGroup circles = pairing.findViewById(R.id.circles_area);
        // Steps 8 s in 16 ms frames so that each frame's animations run. The area may hold its 2
        // base children plus at most 4 pulses, so finished pulses have to be removed.
        for (int t = 0; t < 8000; t += 16) Host.idle(16);
        assertTrue("circles pile up: " + circles.getChildCount(), circles.getChildCount() <= 2 + 4);

        // Back stops the scan. Another 3 s of frames lets running pulses end, leaving just the 2
        // base children and the next button usable again.
        pairing.onBackPressed();
        for (int t = 0; t < 3000; t += 16) Host.idle(16);
        assertEquals("circles left after the scan stopped", 2, circles.getChildCount());
        assertTrue(next.isEnabled());

        // Putting the clock back in range afterwards proves the scan really stopped: nothing is
        // stored and no screen is started.
        ShadowRxBleClient.setClockInRange(true);
        Host.idle(50);
        assertNull(new PreferenceHelper(pairing).getDevice());
        assertNull(next(pairing));
    }

    @Test
    public void j3_closingThePairingScreenDuringTheScanStopsIt() {
        ShadowRxBleClient.setClockInRange(false);
        ShadowChoreographer.setPaused(true);
        SplashScreenActivity splash = launch();
        Host.idle(2100);
        splash.findViewById(R.id.button_continue).performClick();
        // The controller is kept rather than the activity so that the screen can be driven through
        // pause, stop and destroy below.
        ActivityController<StartPairingActivity> pairing = Robolectric.buildActivity(StartPairingActivity.class, next(splash)).setup();
        View next = pairing.get().findViewById(R.id.button_continue2);
        next.performClick();
        next.performClick();
        Host.idle(1000);

        // Destroying the screen mid-scan must also end the scan, checked as for Back: a clock that
        // appears later is neither stored nor followed.
        pairing.pause().stop().destroy();
        ShadowRxBleClient.setClockInRange(true);
        Host.idle(50);
        assertNull(new PreferenceHelper(pairing.get()).getDevice());
        assertNull(next(pairing.get()));
    }

    @Test
    public void j3_noClockFoundIn30sOpensUnableToConnectAndTryAgainResumesPairing() {
        TestScheduler time = new TestScheduler();
        // The TestScheduler is installed before any screen is built so the pairing timer runs on
        // it and advances only with advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        ShadowRxBleClient.setClockInRange(false);
        StartPairingActivity pairing = pairingFromLauncher();
        View next = pairing.findViewById(R.id.button_continue2);
        next.performClick();
        next.performClick();
        // After 29 s nothing is started; the thirtieth second opens UnableToConnect, so the
        // timeout fires at 30 s and not earlier.
        time.advanceTimeBy(29, TimeUnit.SECONDS);
        Host.idle(50);
        assertNull(next(pairing));
        time.advanceTimeBy(1, TimeUnit.SECONDS);
        Host.idle(50);

        UnableToConnectActivity unable = open(pairing, UnableToConnectActivity.class);
        // Try again finishes this screen and reopens pairing past its intro, with the connect tip
        // shown and the start-by-pairing text hidden.
        unable.findViewById(R.id.unable_to_connect_try_again_button).performClick();
        assertTrue(unable.isFinishing());
        StartPairingActivity again = open(unable, StartPairingActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.connect_tip).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.start_by_pairing).getVisibility());
    }

    // J4

    @Test
    public void j4_bluetoothOffAsksToEnableItAndThenOpensMyAppsForTheBondedClock() {
        Host.pairClock();
        // With a bonded clock stored but Bluetooth off, continue leads to BluetoothIsOff rather
        // than to MyApps.
        Host.bluetooth(false);
        SplashScreenActivity splash = launch();
        Host.idle(2100);
        splash.findViewById(R.id.button_continue).performClick();
        BluetoothIsOffActivity off = open(splash, BluetoothIsOffActivity.class);
        off.findViewById(R.id.enable_bt_button).performClick();
        // The enable button asks the system through ACTION_REQUEST_ENABLE. The test then turns the
        // adapter on itself, and the screen must move on to MyApps and finish.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, next(off).getAction());

        Host.bluetooth(true);
        Host.idle(0);
        assertStarted(off, MyAppsActivity.class);
        assertTrue(off.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j4_bluetoothOffDrawsOneDividerLineHoweverOftenTheWindowGetsFocus() {
        Host.bluetooth(false);
        SplashScreenActivity splash = launch();
        Host.idle(2100);
        splash.findViewById(R.id.button_continue).performClick();
        BluetoothIsOffActivity off = open(splash, BluetoothIsOffActivity.class);
        ViewGroup main = off.findViewById(R.id.bt_is_off_main);
        // Focus is gained, lost and regained, as when the enable prompt opens and closes. The
        // child count must not grow, so the divider is added only once.
        off.onWindowFocusChanged(true);
        int views = main.getChildCount();
        // The enable-Bluetooth prompt takes the focus and gives it back.
        off.onWindowFocusChanged(false);
        off.onWindowFocusChanged(true);
        assertEquals(views, main.getChildCount());

        View phone = off.findViewById(R.id.image_phone);
        // The divider is expected at the phone image's bottom edge; lineY is that edge in main's
        // coordinates.
        int lineY = (int) (phone.getY() + phone.getHeight());
        Bitmap drawn = Bitmap.createBitmap(10, lineY + 20, Bitmap.Config.ARGB_8888);
        // Only the last child, the divider's view, is drawn into a 10 px wide bitmap. The pixel at
        // lineY must be painted and the one 10 px lower must stay transparent.
        main.getChildAt(views - 1).draw(new Canvas(drawn));
        assertTrue("no line drawn", Color.alpha(drawn.getPixel(5, lineY)) > 0);
        assertEquals("the line's view is filled beside the line", 0, Color.alpha(drawn.getPixel(5, lineY + 10)));
    }

    // J5

    @Test
    public void j5_deviceNotFoundShowsItsTipsAndSupportDoneGoesBack() {
        DeviceNotFoundActivity tips = Robolectric.buildActivity(DeviceNotFoundActivity.class).setup().get();
        int[] buttons = {R.id.info_button1, R.id.info_button2, R.id.info_button3};
        int[] texts = {R.string.first_tip, R.string.second_tip, R.string.third_tip};
        // Each of the three info buttons opens a dialog titled with its own tip, and that dialog's
        // close button dismisses it.
        for (int i = 0; i < 3; i++) {
            tips.findViewById(buttons[i]).performClick();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            TextView title = dialog.findViewById(R.id.dialog_title);
            assertEquals(tips.getString(texts[i]), title.getText().toString());
            dialog.findViewById(R.id.close_button).performClick();
            assertFalse(dialog.isShowing());
        }
        // Try again only finishes this screen, returning to whichever screen opened it.
        tips.findViewById(R.id.try_again_button).performClick();
        assertTrue(tips.isFinishing());

        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        support.findViewById(R.id.done_support_button).performClick();
        // With no FROM value stored, Done on Support leads to MyApps and finishes.
        assertStarted(support, MyAppsActivity.class);
        assertTrue(support.isFinishing());

        // With FROM set to SETTINGS in GlancePrefs, Done leads back to the settings screen
        // instead.
        Host.context().getSharedPreferences("GlancePrefs", 0).edit().putString("FROM", "SETTINGS").commit();
        support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        support.findViewById(R.id.done_support_button).performClick();
        assertStarted(support, GlancePreferencesActivity.class);
    }

    // J6

    @Test
    public void j6_myAppsWithoutATokenShowsThePrivacyPolicyWhoseNextOpensSignUp() {
        MyAppsActivity myApps = Robolectric.buildActivity(MyAppsActivity.class).setup().get();
        // Without a stored token, MyApps finishes at once and starts the privacy policy.
        assertTrue(myApps.isFinishing());
        PrivacyPolicy policy = open(myApps, PrivacyPolicy.class);
        View next = policy.findViewById(R.id.next_button);
        // Next stays hidden until the checkbox is ticked.
        assertEquals(View.INVISIBLE, next.getVisibility());
        policy.findViewById(R.id.checkBoxBold).performClick();
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertStarted(policy, UserRegistrationActivity.class);
    }

    // J7

    @Test
    public void j7_signUpCreatesTheAccountStoresTheTokenAndSendsThePushTokenAndOpensMyApps() throws Exception {
        Host.playServices();
        FirebaseTokenProvider push = new FirebaseTokenProvider();
        // Waits until a push token exists so that sign-up has one to send.
        Host.await(() -> push.getToken() != null);
        UserRegistrationActivity signUp = Robolectric.buildActivity(UserRegistrationActivity.class).setup().get();
        View button = signUp.findViewById(R.id.sign_in_button);
        type(signUp, R.id.etEmail, "ann@example.com");
        type(signUp, R.id.etPassword, "abc");
        // A three-character password keeps the button disabled; four characters enable it.
        assertFalse(button.isEnabled());
        type(signUp, R.id.etPassword, "abcd");
        assertTrue(button.isEnabled());
        button.performClick();
        awaitStarted(signUp, MyAppsActivity.class);
        // The stored token must belong to the new account. The server must then receive the same
        // push token the provider holds.
        assertEquals("ann@example.com", Host.API.emailOfToken(PrefProvider.getToken()));
        Host.await(() -> push.getToken().equals(pushTokenOnServer(PrefProvider.getToken())));

        // A second sign-up with the same email gets the server's error as a toast, trailing
        // carriage return included, and starts no screen.
        button.performClick();
        Host.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This email is already taken\r", ShadowToast.getTextOfLatestToast());
        assertNull(next(signUp));
    }

    // J8

    @Test
    public void j8_logInStoresTheTokenAndOpensMyAppsAndAWrongPasswordShowsTheError() throws Exception {
        // The account exists on the server beforehand, so only the login path is exercised.
        account("bob@example.com", "right-pass");
        UserRegistrationActivity signUp = Robolectric.buildActivity(UserRegistrationActivity.class).setup().get();
        signUp.findViewById(R.id.create_account_button).performClick();
        UserAuthenticationActivity login = open(signUp, UserAuthenticationActivity.class);
        View button = login.findViewById(R.id.email_sign_uo_button);
        type(login, R.id.etEmail, "bob@example.com");
        type(login, R.id.etPassword, "wrong-pass");
        button.performClick();
        Host.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong email or password\r", ShadowToast.getTextOfLatestToast());
        // A refused login leaves no token stored.
        assertNull(PrefProvider.getToken());

        type(login, R.id.etPassword, "right-pass");
        button.performClick();
        awaitStarted(login, MyAppsActivity.class);
        assertEquals("bob@example.com", Host.API.emailOfToken(PrefProvider.getToken()));
    }

    // J9

    @Test
    public void j9_googleAndFacebookSignInStoreTheTokenFromTheRedirectAndOpenMyApps() throws Exception {
        UserAuthenticationActivity login = Robolectric.buildActivity(UserAuthenticationActivity.class).setup().get();
        login.findViewById(R.id.btGoogle).performClick();
        String redirect = Host.browse(ShadowDialog.getLatestDialog());
        Host.idle(0);
        // The redirect from the sign-in dialog ends with the token the app stored, and that token
        // must map to an account.
        assertTrue(redirect, redirect.endsWith("/" + PrefProvider.getToken()));
        assertNotNull(Host.API.emailOfToken(PrefProvider.getToken()));
        // No log message may contain the token.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(PrefProvider.getToken())));
        assertStarted(login, MyAppsActivity.class);
        assertTrue(login.isFinishing());

        UserRegistrationActivity signUp = Robolectric.buildActivity(UserRegistrationActivity.class).setup().get();
        signUp.findViewById(R.id.btFacebook).performClick();
        redirect = Host.browse(ShadowDialog.getLatestDialog());
        Host.idle(0);
        // The Facebook redirect has a #_=_ fragment after the token, and the stored token must not
        // include it.
        assertTrue(redirect, redirect.endsWith("/" + PrefProvider.getToken() + "#_=_"));
        assertNotNull(Host.API.emailOfToken(PrefProvider.getToken()));
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(PrefProvider.getToken())));
        assertStarted(signUp, MyAppsActivity.class);
    }

    // J10

    @Test
    public void j10_forgotPasswordRefusesAnUnknownEmailAndResetsItWithTheMailedCodeIntoASession() throws Exception {
        account("cy@example.com", "old-pass");
        UserAuthenticationActivity login = Robolectric.buildActivity(UserAuthenticationActivity.class).setup().get();
        login.findViewById(R.id.forgot_password).performClick();
        ForgetPasswordActivity forget = open(login, ForgetPasswordActivity.class);
        type(forget, R.id.etEmail, "nobody@example.com");
        forget.findViewById(R.id.email_sign_uo_button).performClick();
        Host.await(() -> ShadowToast.getLatestToast() != null);
        // An unknown email gets a toast starting with No account with this email and no next
        // screen.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("No account with this email"));
        assertNull(next(forget));
        type(forget, R.id.etEmail, "cy@example.com");
        forget.findViewById(R.id.email_sign_uo_button).performClick();
        Intent next = awaitStarted(forget, VerificationCodeActivity.class);
        String code = Host.API.lastResetCode("cy@example.com"); // as the user reads it in the mail
        assertNotNull(code);

        VerificationCodeActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class, next).setup().get();
        type(verify, R.id.etEmail, "cy@example.com");
        // Appending 0 makes the code wrong. It must be refused with a toast and no screen change
        // before the correct code is tried.
        type(verify, R.id.verification_code, code + "0");
        type(verify, R.id.password, "new-pass");
        type(verify, R.id.etPassword, "new-pass");
        verify.findViewById(R.id.email_sign_uo_button).performClick();
        Host.await(() -> ShadowToast.getTextOfLatestToast().startsWith("Wrong verification code"));
        assertNull(next(verify));
        type(verify, R.id.verification_code, code);
        verify.findViewById(R.id.email_sign_uo_button).performClick();
        // A correct reset signs the user in, after which only the new password logs in.
        awaitStarted(verify, MyAppsActivity.class);
        assertEquals("cy@example.com", Host.API.emailOfToken(PrefProvider.getToken()));
        assertTrue(canLogIn("cy@example.com", "new-pass"));
        assertFalse(canLogIn("cy@example.com", "old-pass"));
    }

    // J11

    @Test
    public void j11_changePasswordFromSettings() throws Exception {
        Host.pairClock();
        // A paired clock and a fresh account's stored token let the settings screen open with a
        // session.
        PrefProvider.updateToken(account("di@example.com", "old-pass"));
        GlancePreferencesActivity settings = Robolectric.buildActivity(GlancePreferencesActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.rootView);
        ListView list = Host.find(fragment.getView(), ListView.class);
        // Finds the change-password row by comparing adapter items with the preference object,
        // then clicks that row the way a tap on the list would.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == fragment.findPreference("change_password_key")) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
            }
        }
        PasswordActivity password = open(settings, PasswordActivity.class);
        type(password, R.id.etPassword, "new-pass");
        // A repeat that differs by one letter is refused with a toast.
        type(password, R.id.password_repead_edit_text, "new-pas");
        password.findViewById(R.id.email_sign_uo_button).performClick();
        Host.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Passwords do not match\r", ShadowToast.getTextOfLatestToast());
        type(password, R.id.password_repead_edit_text, "new-pass");
        password.findViewById(R.id.email_sign_uo_button).performClick();
        // On success the app returns to settings and the server accepts the new password.
        awaitStarted(password, GlancePreferencesActivity.class);
        assertTrue(canLogIn("di@example.com", "new-pass"));
    }

    @Test
    public void changedPasswordAnswerCarriesTheUsersHash() throws Exception {
        PrefProvider.updateToken(account("ed@example.com", "old-pass"));
        AuthRepository repository = new AuthRepository();
        // Reads the user's hash from the profile, then checks that the change-password answer's
        // user carries the same hash.
        String hash = repository.sendUserInfo().blockingGet().getHash();
        ChangePasswordInfo info = new ChangePasswordInfo();
        info.setPassword("new-pass");
        info.setRePassword("new-pass");
        assertNotNull(hash);
        assertEquals(hash, repository.changePassword(info).blockingGet().getUser().getHash());
    }

    // J12

    @Test
    public void j12_testScreensLogoutEndsTheSession() throws Exception {
        String token = account("fay@example.com", "pass");
        PrefProvider.updateToken(token);
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.btLogout).performClick();
        // Logout must end the session on the server: the old token stops mapping to any account.
        Host.await(() -> Host.API.emailOfToken(token) == null);
    }
}
