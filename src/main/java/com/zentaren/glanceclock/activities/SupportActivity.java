/*
 * Shows the support screen. Done reads FROM from GlancePrefs, defaulting to CONNECTING; if the
 * value contains SETTINGS it opens the preferences screen, otherwise the my-apps screen, and then
 * finishes this activity.
 */
package com.zentaren.glanceclock.activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import com.zentaren.glanceclock.CustomGlanceActivity;
import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.Router;
import com.zentaren.glanceclock.log_old.GlLog;
import com.zentaren.glanceclock.utils.Utils;

public class SupportActivity extends CustomGlanceActivity {
    private Utils utils;
    private GlLog glLog;
    private Router router;

    private void initDependants() {
        glLog = GlLog.getInstance();
        router = new Router();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        initDependants();

        getWindow().setStatusBarColor(Color.argb(255,33,33,36));

        findViewById(R.id.done_support_button).setOnClickListener(v -> {
            SharedPreferences settings = getSharedPreferences("GlancePrefs", MODE_PRIVATE);
            String from = settings.getString("FROM", "CONNECTING");
            // Substring check, so any stored value containing SETTINGS leads to preferences, while
            // a missing key leads to my-apps.
            if (from.contains("SETTINGS"))
                router.startGlancePreferencesActivity();
            else
                router.startMyAppsActivity();
            finish();
        });
    }
}
