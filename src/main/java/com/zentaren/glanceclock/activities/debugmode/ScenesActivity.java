/*
 * Debug screen that lists the scenes in a grid and sends the chosen scene to the clock. Tapping a
 * card stores its position and asks the shared Bluetooth manager service to connect to the device.
 * Once the device's services are known, that scene's value is written as one byte. The anonymous
 * listener is registered in onResume and removed in onPause, so GATT callbacks reach it only while
 * the screen is in front. The position field is the only state passed from the click handler to
 * the discovery callback.
 */
package com.zentaren.glanceclock.activities.debugmode;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.bluetooth.GlanceClockDevice;
import com.zentaren.glanceclock.bluetooth.background.BTManagerService;
import com.zentaren.glanceclock.bluetooth.listener.OnBluetoothManagerChangeAdapter;
import com.zentaren.glanceclock.log_old.GlLog;
import com.zentaren.glanceclock.log_old.UserEventMessage;
import com.zentaren.glanceclock.utils.Utils;

public class ScenesActivity extends AppCompatActivity implements OnItemClickListener {
    /**
     * Shared device handle, used here to request a state read when a write reply lacks the 0x04
     * bit.
     */
    private GlanceClockDevice instance = GlanceClockDevice.getInstance();

    BTManagerService btManagerService;

    /**
     * Receives connection, discovery and write events from BTManagerService while this activity is
     * resumed.
     */
    private OnBluetoothManagerChangeAdapter adapter = new OnBluetoothManagerChangeAdapter() {

        @Override
        public void onGattConnected(BluetoothDevice device, final BluetoothGatt gatt, int status) {
            super.onGattConnected(device, gatt, status);
            // With no cached services, discovery is started and the scene write waits for the
            // later onServicesDiscovered callback; otherwise the write is triggered at once
            // through the same method.
            if (gatt.getServices() == null || gatt.getServices().size() == 0) {

                gatt.discoverServices();
            } else {
                onServicesDiscovered(device, gatt);
            }
            GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Device connected."));
        }

        @Override
        public void onGattDisconnected(BluetoothDevice device, BluetoothGatt gatt, int status) {
            GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Device disconnected. Wait."));
            super.onGattDisconnected(device, gatt, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothDevice device, BluetoothGatt gatt) {
            super.onServicesDiscovered(device, gatt);

            // The payload is a single byte, so the 0xFF "Repeat all" value is sent as the bit
            // pattern 11111111 even though the Java byte reads -1.
            byte[] sceneBytes = new byte[1];

            // Uses the index stored by the latest onItemClick; before any tap the field is 0,
            // which selects the first ScenesManager entry.
            sceneBytes[0] = (byte) ScenesManager.getScene(position).getValue();

            GlanceClockDevice.getInstance().writeScene(sceneBytes);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
            Log.e("ScenesActivity", "onchar ------");
            byte[] bytes = characteristic.getValue();
            // The bytes are reversed in place before being turned into an int, so the bit test
            // below sees the reordered value.
            Utils.reverseByteArray(bytes);
            int val = Utils.byteArrayToInt(bytes);

            // If bit 0x04 is set, the base adapter's onCharacteristicRead handling runs with this
            // characteristic; otherwise the clock is asked for its state again.
            if (Utils.valueContainsBit(val, 0x04)) {
                super.onCharacteristicRead(characteristic);
            } else {
                instance.readState();
            }
        }


    };

    /**
     * Index of the last tapped scene, written by onItemClick and read when services are
     * discovered.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenes);
        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));

        RecyclerView rvScenes = findViewById(R.id.scenes_list);
        // Three scene cards per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        ScenesAdapter scenesAdapter = new ScenesAdapter(ScenesManager.getScenes());
        scenesAdapter.setOnItemClickListener(this);
        rvScenes.setAdapter(scenesAdapter);
        rvScenes.setLayoutManager(layoutManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service is reached through a static field that may be null. In that case no listener
        // is registered and btManagerService stays null, so taps only record a position.
        if (BTManagerService.btManagerService != null) {
            btManagerService = BTManagerService.btManagerService;
            btManagerService.addAdapter(adapter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null check mirrors onResume, where the field is set only when the service existed.
        if (btManagerService != null)
            btManagerService.removeAdapter(adapter);

    }

    @Override
    public void onItemClick(int position) {
        // Stored before connecting, because the write happens later in the discovery callback and
        // reads this field.
        this.position = position;
        if (btManagerService != null) {
            btManagerService.connectGatt(GlanceClockDevice.getInstance().getDevice(), false);

        }
    }
}
