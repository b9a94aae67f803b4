/*
 * Sign-in screen: each edit to the email or password sends both fields to UserLogInPresenter,
 * which turns the sign-in button on or off, and a tap on that button hands the credentials to the
 * presenter. The presenter answers through openApps, showErrorMessage or setButtonSignInIsActive.
 * The Google and Facebook buttons open dialogs on URLs from HostUrlFRemProvider, and other buttons
 * go back or open the recovery and registration screens. The presenter is created and bound as the
 * last step of onCreate.
 */
package com.zentaren.glanceclock.activities.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.activities.custom_view.ErrorView;
import com.zentaren.glanceclock.activities.dashboard.MyAppsActivity;
import com.zentaren.glanceclock.activities.forgetpassword.ForgetPasswordActivity;
import com.zentaren.glanceclock.activities.signup.UserRegistrationActivity;
import com.zentaren.glanceclock.activities.store.apps.google_calendar.FacebookAuthDialog;
import com.zentaren.glanceclock.activities.store.apps.google_calendar.GoogleAuthDialog;
import com.zentaren.glanceclock.log_old.GlLog;
import com.zentaren.glanceclock.log_old.UserEventMessage;
import com.zentaren.glanceclock.net.utils.HostUrlFRemProvider;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import no.nordicsemi.android.dfu.DfuBaseService;

import strcmp.com.common.domain.SignInInfo;

public class UserAuthenticationActivity extends AppCompatActivity implements UserLogInContract.View {

    private EditText etEmail, etPassword;
    private ImageButton buttonBack;
    private Button forgetPassword, createAccount;
    private Button signIn;
    /**
     * Receives all input events from this screen.
     */
    private UserLogInContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_registration);

        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));

        signIn = findViewById(R.id.email_sign_uo_button);

        // Each click builds a fresh HostUrlFRemProvider and dialog, so the URL is read at click
        // time.
        findViewById(R.id.btGoogle).setOnClickListener(view -> {
            String url = new HostUrlFRemProvider().getGoogleAuthUrl();
            GoogleAuthDialog dialog = new GoogleAuthDialog(this, url);
            dialog.showDialog();
        });

        findViewById(R.id.btFacebook).setOnClickListener(view -> {
            String url = new HostUrlFRemProvider().getFaceBookAuthUrl();
            FacebookAuthDialog dialog = new FacebookAuthDialog(this, url);
            dialog.showDialog();
        });

        etEmail = findViewById(R.id.etEmail);
        // Every change to the email text sends both current fields, so the presenter always judges
        // the pair rather than one field.
        RxTextView.textChanges(etEmail)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe(values -> {
            String email = values.toString();
            presenter.onSignDataTextChange(email, etPassword.getText().toString());
        }, Throwable::printStackTrace);

        etPassword = findViewById(R.id.etPassword);
        // Mirrors the email stream: a password edit also sends the current email.
        RxTextView.textChanges(etPassword).observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe(values -> {
            String password= values.toString();
            presenter.onSignDataTextChange(etEmail.getText().toString(), password);
        }, Throwable::printStackTrace);

        buttonBack = findViewById(R.id.button_back);
        buttonBack.setOnClickListener(view -> onBackPressed());

        forgetPassword = findViewById(R.id.forgot_password);
        // Opens the forgotten-password flow on top of this screen.
        forgetPassword.setOnClickListener(view -> startActivity(new Intent(this, ForgetPasswordActivity.class)));

        createAccount = findViewById(R.id.create_account_button);
        createAccount.setOnClickListener(view -> startActivity(new Intent(this, UserRegistrationActivity.class)));

        // Reads both fields at click time, logs an event carrying the email and the current time
        // in milliseconds through GlLog, then passes the raw strings to the presenter.
        signIn.setOnClickListener(v -> {
            String email = etEmail.getText().toString();
            String password = etPassword.getText().toString();

            SignInInfo signInInfo = new SignInInfo();
            signInInfo.setEmail(email);
            signInInfo.setPassword(password);
            GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: " + email));
            presenter.onLoginButtonClick(email, password);
        });

        presenter = new UserLogInPresenter();
        // bind stores this activity as the presenter's view, which the login and validation
        // callbacks then call.
        presenter.bind(this);
    }

    @Override
    public void openApps() {
        startActivity(new Intent(this, MyAppsActivity.class));
    }

    @Override
    public void showErrorMessage(String localizedMessage) {
        ErrorView view = new ErrorView(this);
        view.show(localizedMessage);
    }

    DfuBaseService dfuBaseService;

    @Override
    public void setButtonSignInIsActive(boolean active) {
        // Both clickable and enabled are set, so a disabled button neither takes taps nor looks
        // active.
        signIn.setClickable(active);
        signIn.setEnabled(active);
    }
}
