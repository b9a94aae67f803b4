package com.zentaren.glanceclock;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen that can block the UI with a "waiting" alert while a write to the clock is in flight.
 */
public class CustomGlanceActivity extends AppCompatActivity {

    private AlertDialog waitingAlert;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cancelWaitingAlert = this::dismissWaitingAlert;

    /**
     * Shows the waiting alert. While one is showing, further calls do nothing.
     */
    public void showWaitingAlert() {
        runOnUiThread(() -> {
            if (waitingAlert != null || isFinishing()) {
                return;
            }
            waitingAlert = new AlertDialog.Builder(this)
                    .setMessage(R.string.waiting_alert_text)
                    .create();
            // Back can still close it: when no write is sent, nothing else would.
            waitingAlert.setCanceledOnTouchOutside(false);
            waitingAlert.setOnDismissListener(dialog -> {
                if (waitingAlert == dialog) {
                    waitingAlert = null;
                }
            });
            waitingAlert.show();
        });
    }

    /**
     * Dismisses the waiting alert, if any. Safe to call from any thread.
     */
    public void cancelWaitingAlert() {
        runOnUiThread(this::dismissWaitingAlert);
    }

    /**
     * Shows the waiting alert and dismisses it by itself after duration seconds, unless
     * cancelWaitingAlert closes it first.
     */
    public void startWaitingAlertForTimer(int duration) {
        showWaitingAlert();
        handler.removeCallbacks(cancelWaitingAlert);
        handler.postDelayed(cancelWaitingAlert, duration * 1000L);
    }

    private void dismissWaitingAlert() {
        handler.removeCallbacks(cancelWaitingAlert);
        if (waitingAlert != null) {
            waitingAlert.dismiss();
            waitingAlert = null;
        }
    }

    @Override
    protected void onDestroy() {
        dismissWaitingAlert();
        super.onDestroy();
    }
}
