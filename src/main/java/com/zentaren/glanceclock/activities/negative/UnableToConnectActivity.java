/*
 * Shows an unable-to-connect screen whose try-again button restarts pairing and finishes this
 * screen so back does not return to it.
 */
package com.zentaren.glanceclock.activities.negative;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import com.zentaren.glanceclock.CustomGlanceActivity;
import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.activities.StartPairingActivity;
import com.zentaren.glanceclock.utils.Utils;

public class UnableToConnectActivity extends CustomGlanceActivity {
    Button tryAgainButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unable_to_connect);

        tryAgainButton = findViewById(R.id.unable_to_connect_try_again_button);
        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));

        tryAgainButton.setOnClickListener(v -> {
            Intent tryAgain = new Intent(UnableToConnectActivity.this, StartPairingActivity.class);
            // Marks the pairing start as coming from this error screen.
            tryAgain.putExtra("FROM_ERROR", true);
            Utils.startActivity(tryAgain, UnableToConnectActivity.this);
            UnableToConnectActivity.this.finish();
        });
    }
}
