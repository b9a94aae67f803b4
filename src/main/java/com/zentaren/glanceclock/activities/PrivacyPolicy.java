/*
 * Shows the privacy policy screen with a scrollable text view and an agreement checkbox. Checking
 * the box reveals the next button, and tapping that button opens user registration and logs an
 * agree event.
 */
package com.zentaren.glanceclock.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.activities.signup.UserRegistrationActivity;
import com.zentaren.glanceclock.log_old.GlLog;
import com.zentaren.glanceclock.log_old.UserEventMessage;

public class PrivacyPolicy extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the fullscreen flag so the status bar is visible, and then gives it the same dark
        // grey used on the splash screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));
        setContentView(R.layout.activity_privacy_policy);

        TextView policyTextPrefix = findViewById(R.id.privacyText);
        TextView policyTextBoldPart = findViewById(R.id.privacyAgree);
        TextView viewMenu = findViewById(R.id.text_view);
        // ScrollingMovementMethod lets this TextView scroll its own text when it is taller than
        // the view, with no ScrollView around it.
        viewMenu.setMovementMethod(new ScrollingMovementMethod());

        final Button button = findViewById(R.id.next_button);

        CheckBox checkBox = findViewById(R.id.checkBoxBold);
        // INVISIBLE rather than GONE keeps the button's space in the layout, so nothing shifts
        // when it appears.
        button.setVisibility(View.INVISIBLE);
        // The next button is only shown while the agreement box is checked, also when the state
        // is restored
        checkBox.setOnCheckedChangeListener((cb, isChecked) -> {
            if (isChecked) {
                button.setVisibility(View.VISIBLE);
            } else
                button.setVisibility(View.INVISIBLE);
        });

        button.setOnClickListener(v -> {
            Intent intent = new Intent(this, UserRegistrationActivity.class);
            startActivity(intent);

            // The event is logged with an epoch-millisecond timestamp after the registration
            // screen starts. This activity is not finished, so back returns here.
            GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Agree (privacy policy)"));
        });
    }
}
