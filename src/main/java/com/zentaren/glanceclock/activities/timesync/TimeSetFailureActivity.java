/*
 * Screen shown when setting the clock time fails, with two ways out: Done opens preferences, and
 * Contact support passes this activity to LoggerAction, whose sendEmail handles the request.
 */
package com.zentaren.glanceclock.activities.timesync;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.Router;
import com.zentaren.glanceclock.logger.LoggerAction;

public class TimeSetFailureActivity extends AppCompatActivity {

	private View btDone;
	private View btContactSupport;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timeset_failure);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		btDone = findViewById(R.id.btDone);
		// Opens preferences without finishing this activity, so it stays on the back stack.
		btDone.setOnClickListener(v -> new Router(TimeSetFailureActivity.this).startGlancePreferencesActivity());

		btContactSupport = findViewById(R.id.btContactSupport);
		// Passes this activity to LoggerAction, which does the email step in sendEmail.
		btContactSupport.setOnClickListener(v -> new LoggerAction(TimeSetFailureActivity.this).sendEmail());
	}
}
