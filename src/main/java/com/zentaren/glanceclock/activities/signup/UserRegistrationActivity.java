/*
 * Sign-up screen that sends every edit of the email and password fields, and each sign-up tap, to
 * a UserRegistrationPresenter. The presenter answers through the View methods to toggle the
 * sign-up button, show errors or open MyAppsActivity. The presenter is created and bound before
 * any listener is set, because the text streams call it. Two more buttons open Google and Facebook
 * sign-in dialogs using URLs from HostUrlFRemProvider, and another button opens
 * UserAuthenticationActivity.
 */
package com.zentaren.glanceclock.activities.signup;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.activities.custom_view.ErrorView;
import com.zentaren.glanceclock.activities.dashboard.MyAppsActivity;
import com.zentaren.glanceclock.activities.login.UserAuthenticationActivity;
import com.zentaren.glanceclock.activities.store.apps.google_calendar.FacebookAuthDialog;
import com.zentaren.glanceclock.activities.store.apps.google_calendar.GoogleAuthDialog;
import com.zentaren.glanceclock.net.utils.HostUrlFRemProvider;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserRegistrationActivity extends AppCompatActivity implements UserRegistrationContract.View {

    /**
     * The button that submits the sign-up; the presenter enables and disables it through
     * setButtonSignInIsActive.
     */
    private Button signIn;
    private EditText etEmail;
    private EditText etPassword;

    private UserRegistrationContract.Presenter presenter;


    /**
     * Must run before the text subscriptions in onCreate, since each of their emissions calls
     * presenter.
     */
    private void initDependants() {
        presenter = new UserRegistrationPresenter();
        presenter.bindView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        initDependants();
        Window window = getWindow();
        // Alpha 255 makes the status bar fully opaque.
        window.setStatusBarColor(Color.argb(255, 33, 33, 36));
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        findViewById(R.id.btGoogle).setOnClickListener(v -> {
            HostUrlFRemProvider hostUrlFRemProvider = new HostUrlFRemProvider();
            String authUrl = hostUrlFRemProvider.getGoogleAuthUrl();
            GoogleAuthDialog googleAuthDialog = new GoogleAuthDialog(
                    this,
                    authUrl
            );
            googleAuthDialog.showDialog();
        });
        findViewById(R.id.btFacebook).setOnClickListener(v -> {
            HostUrlFRemProvider hostUrlFRemProvider = new HostUrlFRemProvider();
            String authUrl = hostUrlFRemProvider.getFaceBookAuthUrl();
            FacebookAuthDialog facebookAuthDialog = new FacebookAuthDialog(this, authUrl);
            facebookAuthDialog.showDialog();
        });

        // RxBinding's textChanges emits the current text on subscription and then each edit.
        // Subscribing through the main-thread scheduler posts the subscription to the main looper,
        // so the first emission arrives after onCreate returns and signIn is assigned, and the
        // presenter then sets the button's starting state. Each handler pairs its new value with
        // the other field's current text, so the presenter always receives both.
        RxTextView.textChanges(etEmail)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        c -> {
                            String s = c.toString();
                            presenter.onSignDataTextChange(s, etPassword.getText().toString());
                        },
                        Throwable::printStackTrace
                );

        etPassword = findViewById(R.id.etPassword);
        RxTextView.textChanges(etPassword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        c -> {
                            String s = c.toString();
                            presenter.onSignDataTextChange(etEmail.getText().toString(), s);
                        },
                        Throwable::printStackTrace
                );


        Button createAccount = findViewById(R.id.create_account_button);
        findViewById(R.id.button_back).setOnClickListener(v -> onBackPressed());
        signIn = findViewById(R.id.sign_in_button);

        // Reads both fields when tapped; the presenter keeps this button disabled until the
        // sign-up request finishes.
        signIn.setOnClickListener(v -> {
            String email = etEmail.getText().toString();
            String password = etPassword.getText().toString();
            presenter.onButtonSignUpClick(email, password);
        });

        createAccount.setOnClickListener(v ->
                startActivity(new Intent(this, UserAuthenticationActivity.class)));
    }

    @Override
    public void openApps() {
        // This screen is not finished, so Back from MyAppsActivity returns here.
        startActivity(new Intent(UserRegistrationActivity.this, MyAppsActivity.class));
    }

    @Override
    public void showErrorMessage(String message) {
        // A new ErrorView is built for each message.
        new ErrorView(this).show(message);
    }

    @Override
    public void setButtonSignInIsActive(boolean active) {
        // Both flags are set, so an inactive button neither reacts to taps nor shows the enabled
        // state.
        signIn.setClickable(active);
        signIn.setEnabled(active);
    }
}
