/*
 * Shows a Bluetooth-off screen whose button asks the system to turn Bluetooth on, and listens for
 * the adapter state broadcasts registered in onCreate. When the adapter reports on, the receiver
 * checks whether the device saved in preferences is still bonded. It opens the apps dashboard or
 * the pairing screen to match, logs which case occurred, finishes and unregisters itself;
 * onDestroy tolerates that earlier unregistration. Separately, when the window first gains focus,
 * a thin grey divider is drawn across the layout just under the phone image.
 */
package com.zentaren.glanceclock.activities.negative;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zentaren.glanceclock.CustomGlanceActivity;
import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.activities.StartPairingActivity;
import com.zentaren.glanceclock.activities.dashboard.MyAppsActivity;
import com.zentaren.glanceclock.bluetooth.GlanceClockDevice;
import com.zentaren.glanceclock.helper.PreferenceHelper;
import com.zentaren.glanceclock.log_old.GlLog;
import com.zentaren.glanceclock.log_old.UserEventMessage;
import com.zentaren.glanceclock.utils.Utils;

public class BluetoothIsOffActivity extends CustomGlanceActivity {
    private RelativeLayout main;
    private ImageView phoneImage;
    private PreferenceHelper preferenceHelper;
    private Line line;

    private BroadcastReceiver receiverForEnablingBT = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the adapter's current state rather than the broadcast extras, so intermediate
            // states such as turning on are ignored and only the on state acts.
            int state = BluetoothAdapter.getDefaultAdapter().getState();

            if (state == BluetoothAdapter.STATE_ON) {
                getSharedPreferences("GlancePrefs", Context.MODE_PRIVATE);
                BluetoothDevice glanceDevice = preferenceHelper.getDevice();
                // The saved device must also appear among the bonded devices; a device that is no
                // longer paired sends the user to pairing instead of the dashboard.
                if (glanceDevice != null && BluetoothAdapter.getDefaultAdapter().getBondedDevices().contains(glanceDevice)) {
                    GlanceClockDevice.getInstance().setDevice(glanceDevice);
                    Utils.startActivity(BluetoothIsOffActivity.this, MyAppsActivity.class);
                    GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(),
                            "Device connected."));
                } else {
                    Utils.startActivity(BluetoothIsOffActivity.this, StartPairingActivity.class);
                    GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(),
                            "Device not connected."));
                }
                finish();
                // Unregistering here makes the receiver act at most once, and is why onDestroy
                // must catch the exception from a second unregister.
                context.unregisterReceiver(this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferenceHelper = new PreferenceHelper(this);

        setContentView(R.layout.activity_bluetooth_is_off);
        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));
        main = findViewById(R.id.bt_is_off_main);
        phoneImage = findViewById(R.id.image_phone);
        Button enableBTButton = findViewById(R.id.enable_bt_button);
        enableBTButton.setOnClickListener(v -> {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // An already enabled adapter leaves nothing to request; the outcome of the system
            // prompt is not read here, because the registered receiver reacts to the resulting
            // state change.
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                return;
            }
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(enableBtIntent);
        });

        IntentFilter bluetoothStateChangedFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(receiverForEnablingBT, bluetoothStateChangedFilter);
    }

    /**
     * By the time the window has focus, layout is done, so the image position and container width
     * are measured values. The line is added once; later focus changes leave it as it is.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (line != null) return;
        line = new Line(this);
        // Places the line at the bottom edge of the phone image, measured in the parent's
        // coordinates, and spans it across the full container width.
        line.setY(phoneImage.getY() + phoneImage.getHeight());
        line.setLength(main.getWidth());
        main.addView(line);
        line.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(receiverForEnablingBT);
        } catch (IllegalArgumentException e) {
            // Already unregistered by the receiver itself once Bluetooth came on.
        }
    }

    private void startActivity(Class clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * Draws one horizontal stroke. It overrides setY to store a drawing height instead of moving
     * the view, so the stroke appears at that height within the line's own canvas.
     */
    private class Line extends View {
        private float y;
        private float length;
        private Paint paint = new Paint();

        public Line(Context context) {
            super(context);
        }

        @Override
        public void setY(float y) {
            this.y = y;
        }

        public void setLength(float length) {
            this.length = length;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            // Alpha 100 of 255 makes the grey roughly 39 percent opaque, so the line stays faint.
            paint.setColor(Color.argb(100, 177, 177, 177));
            canvas.drawLine(0, y, length, y, paint);
        }
    }
}
