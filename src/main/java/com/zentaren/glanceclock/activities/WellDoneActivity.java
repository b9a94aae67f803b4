/*
 * Confirms a finished pairing. The continue button is enabled 1 s after creation and then opens
 * the my-apps screen through Router. Back press is overridden to do nothing, so the user can leave
 * only through continue.
 */
package com.zentaren.glanceclock.activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentaren.glanceclock.CustomGlanceActivity;
import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.Router;

public class WellDoneActivity extends CustomGlanceActivity {
    String TAG = this.getClass().getSimpleName();
    @BindView(R.id.well_done_continue_button)
    Button continueButton;
    private SharedPreferences settings;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_well_done);
        getWindow().setStatusBarColor(Color.argb(255,33,33,36));
        ButterKnife.bind(this);
        handler = new Handler();
        // Enables continue after a 1 s delay; a tap before that has no effect if the layout starts
        // the button disabled.
        handler.postDelayed(() -> {
            continueButton.setEnabled(true);
        }, 1000);
        continueButton.setOnClickListener(v -> {
            new Router(this)
                    .startMyAppsActivity();
        });
    }

    /**
     * Empty override, so back press neither finishes this screen nor returns to pairing.
     */
    @Override
    public void onBackPressed() {

    }
}
