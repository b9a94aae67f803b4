/*
 * Shows a given text as a long Toast over the wrapped activity; PasswordActivity uses it for error
 * messages.
 */
package com.zentaren.glanceclock.activities.custom_view;

import android.app.Activity;
import android.widget.Toast;

public class ErrorView {
    private Activity activity;

    public ErrorView(Activity activity) {
        this.activity = activity;
    }

    public void show(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }
}
