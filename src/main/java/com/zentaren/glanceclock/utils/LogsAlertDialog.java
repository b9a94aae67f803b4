/*
 * Shows a log menu that can mail a device report with the log file name, clear the stored logs, or
 * close.
 */
package com.zentaren.glanceclock.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

import com.zentaren.glanceclock.log_old.GlLog;

public class LogsAlertDialog extends SimpleAlertDialog {

    private Context context;

    public LogsAlertDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void show() {

        // Builds and shows a separate dialog, so this instance itself is never displayed and its
        // own settings do not apply.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Log Menu");
        builder.setMessage("Please select an action\n");

        builder.setPositiveButton("Send Logs", (dialog, which) -> {
            String version = "2.0.42";
            int versionCode = 50;
            String titleText = Prefs.FROM_ANDROID_TEXT + " " + version + " (" + versionCode + ")\n";
            String model = Build.MODEL;
            String osVersion = Build.VERSION.RELEASE;
            // The body is the app text and version line, then the device model and Android
            // release, each on its own line.
            String commentText = titleText + "Device model: " + model + "\n" + "Android Version: " + osVersion;
            Utils.sendEmail(context, Prefs.EMAIL, "Logs", commentText, GlLog.fileName);
        });

        builder.setNegativeButton("Clear Logs", (dialog, which) -> {
            GlLog.getInstance().clearLogs();
        });

        builder.setNeutralButton("Cancel", (dialog, which) -> {
            dialog.cancel();
        });

        builder.show();
    }
}
