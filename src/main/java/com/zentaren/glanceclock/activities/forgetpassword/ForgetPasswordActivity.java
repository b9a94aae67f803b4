/*
 * Collects an email address and sends it to the presenter as a ForgetPasswordInfo request. The
 * presenter then either reports a failure, which this screen shows as an error dialog, or has it
 * open the verification-code screen.
 */
package com.zentaren.glanceclock.activities.forgetpassword;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.Screen;
import com.zentaren.glanceclock.activities.custom_view.ErrorView;

import strcmp.com.common.domain.ForgetPasswordInfo;

/**
 * Asks for the account email and requests a reset code, then moves on to entering that code.
 */
public class ForgetPasswordActivity extends Screen<ForgetPresenterContract.Presenter> implements ForgetPresenterContract.View {

    private EditText email;

    @Override
    public ForgetPresenterContract.Presenter initPresenter() {
        return new ForgetPasswordPresenter();
    }

    @Override
    public void onError(Throwable throwable) {
        // Shows only the throwable's localized message, which can be null for exceptions built
        // without one.
        new ErrorView(this).show(throwable.getLocalizedMessage());
    }

    @Override
    public void openApps() {
        // This screen is not finished, so going back from the code screen returns here.
        startActivity(new Intent(this, VerificationCodeActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opaque dark status bar: alpha 255, RGB 33, 33, 36.
        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));
        setContentView(R.layout.activity_forget_password);

        ImageButton buttonBack = findViewById(R.id.button_back);
        buttonBack.setOnClickListener(view -> onBackPressed());

        email = findViewById(R.id.etEmail);

        Button send = findViewById(R.id.email_sign_uo_button);
        send.setOnClickListener(view -> {
            ForgetPasswordInfo info = new ForgetPasswordInfo();
            // The text is sent as typed, with no trimming or check here; an empty field makes a
            // request with an empty email.
            info.setEmail(email.getText().toString());
            getPresenter().forgetPassword(info);
        });
    }
}
