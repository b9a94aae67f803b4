/*
 * Screen where a user enters an email, a verification code and a new password twice; it checks the
 * passwords locally, then hands a VerificationCodeInfo to the presenter supplied by initPresenter.
 * The presenter answers through openApps, which starts MyAppsActivity, or onError, which shows the
 * throwable's localized message in an ErrorView.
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
import com.zentaren.glanceclock.activities.dashboard.MyAppsActivity;

import strcmp.com.common.domain.VerificationCodeInfo;

public class VerificationCodeActivity extends Screen<VerificationCodeContract.Presenter> implements VerificationCodeContract.View{

    private EditText email;
    private EditText verificationCode;
    private EditText password;
    /**
     * Second password entry, compared with the first before anything is sent.
     */
    private EditText repeadPassword;

    @Override
    public VerificationCodeContract.Presenter initPresenter() {
        return new VerificationCodePresenter();
    }

    @Override
    public void onError(Throwable throwable) {
        new ErrorView(this).show(throwable.getLocalizedMessage());
    }

    @Override
    public void openApps() {
        startActivity(new Intent(this, MyAppsActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));
        setContentView(R.layout.activity_enter_verification_code);

        ImageButton buttonBack = findViewById(R.id.button_back);
        buttonBack.setOnClickListener(view -> onBackPressed());

        email = findViewById(R.id.etEmail);
        verificationCode = findViewById(R.id.verification_code);
        password = findViewById(R.id.password);
        repeadPassword = findViewById(R.id.etPassword);

        Button emailSignUp = findViewById(R.id.email_sign_uo_button);
        emailSignUp.setOnClickListener(view -> {
            // The local password variable shadows the field, so the field itself is reached
            // through this.password.
            String password = this.password.getText().toString();
            String repeatPassword = repeadPassword.getText().toString();
            // Length is checked before the match, so a five-character password such as "abc12" is
            // rejected here even when both entries agree.
            if (password.length() >= 6) {
                // Only matching passwords are sent; the email and the code go as typed, with no
                // local check.
                if (password.equals(repeatPassword)) {
                    VerificationCodeInfo verificationCodeInfo = new VerificationCodeInfo();
                    verificationCodeInfo.setEmail(email.getText().toString());
                    verificationCodeInfo.setPassword(password);
                    verificationCodeInfo.setRePassword(repeatPassword);
                    verificationCodeInfo.setVerificationCode(verificationCode.getText().toString());
                    getPresenter().forgetPasswordCode(verificationCodeInfo);
                } else {
                    // A mismatch marks the repeat field and clears it, leaving the first password
                    // in place.
                    repeadPassword.setError(getString(R.string.erroeDifferentPassword));
                    repeadPassword.setText("");
                }
            } else {
                // A too-short password is marked and cleared, and the repeat field keeps its text.
                this.password.setError(getString(R.string.errorPassword));
                this.password.setText("");
            }
        });
    }
}
