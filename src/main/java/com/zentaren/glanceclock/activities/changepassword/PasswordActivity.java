/*
 * Screen where the user types a new password twice. The button packs both fields into
 * ChangePasswordInfo for ChangePasswordPresenter, which calls back openApps on success or onError
 * on failure. The activity attaches itself to the presenter on every resume and shows errors as a
 * long toast. Any options item, including the up arrow enabled in onCreate, is treated as back
 * navigation.
 */
package com.zentaren.glanceclock.activities.changepassword;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.Screen;
import com.zentaren.glanceclock.activities.custom_view.ErrorView;
import com.zentaren.glanceclock.activities.preferences.GlancePreferencesActivity;

import strcmp.com.common.domain.ChangePasswordInfo;

public class PasswordActivity extends Screen<ChangePasswordContract.Presenter> implements ChangePasswordContract.View {
    private EditText password;
    private EditText rePassword;

    @Override
    public ChangePasswordContract.Presenter initPresenter() {
        return new ChangePasswordPresenter();
    }

    @Override
    public void onError(Throwable err) {
        new ErrorView(this).show(err.getLocalizedMessage());
    }

    /**
     * Opens the preferences screen on top of this one; this activity is not finished.
     */
    @Override
    public void openApps() {
        Intent intent = new Intent(this, GlancePreferencesActivity.class);
        startActivity(intent);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        super.onOptionsItemSelected(item);
        // Any item, not just home, triggers back navigation; returning true marks the selection as
        // handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached on each resume so the presenter's callbacks reach this instance after it
        // returns to the foreground.
        getPresenter().subscribe(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_change_password);
        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));
        password = findViewById(R.id.etPassword);
        rePassword = findViewById(R.id.password_repead_edit_text);
        Button resetPasswordButton = findViewById(R.id.email_sign_uo_button);
        // Both texts are copied as typed into ChangePasswordInfo, with no comparison made here.
        resetPasswordButton.setOnClickListener(view -> {
            ChangePasswordInfo passwordInfo = new ChangePasswordInfo();
            passwordInfo.setPassword(password.getText().toString());
            passwordInfo.setRePassword(rePassword.getText().toString());
            getPresenter().changePassword(passwordInfo);
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
