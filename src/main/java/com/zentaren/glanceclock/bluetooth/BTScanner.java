/*
 * Runs a balanced-mode BLE scan limited to one fixed service UUID, sending matches to the
 * ScanCallback it was given. It records whether it is scanning, and when scanning stops it passes
 * a closing code to every adapter in the list it holds. BTManager creates it with its own callback
 * and adapter list.
 */
package com.zentaren.glanceclock.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import com.zentaren.glanceclock.bluetooth.listener.OnBluetoothManagerChangeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BTScanner {

    private enum ScanningState {
        SCANNED, NOT_SCANNED
    }

    /**
     * Taken from the default adapter once, when the scanner object is built.
     */
    private BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();

    private ScanCallback callback;

    private List<OnBluetoothManagerChangeAdapter> adapters;
    private Handler handler;
    private ScanningState currentState;

    public BTScanner(ScanCallback callback, List<OnBluetoothManagerChangeAdapter> adapters) {
        this.callback = callback;
        this.adapters = adapters;
        this.currentState = ScanningState.NOT_SCANNED;
    }


    /**
     * The filter holds only the service UUID, so only advertisements naming that service reach the
     * callback.
     */
    public void startScanning(Integer scanTime, boolean enableTimer) {

        Log.e("BTScanner", "-->Start Scanning------");

        final ScanFilter filter = new ScanFilter.Builder()
                .setServiceUuid(new ParcelUuid(UUID.fromString("5075f606-1e0e-11e7-93ae-92361f002671")))
                .build();
        List<ScanFilter> filters = new ArrayList<>();
        if (enableTimer) {
            filters.add(filter);
        } else {
            filters.add(filter);
        }

        ScanSettings scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .build();
        scanner.startScan(filters, scanSettings, callback);
        currentState = ScanningState.SCANNED;
    }


    /**
     * Stops the scan tied to the callback, marks the state NOT_SCANNED, then reports closingCode
     * to each adapter, such as 0 from BTManager.stopScanning or 2 from close.
     */
    public void stopScanning(int closingCode) {
        scanner.stopScan(callback);
        currentState = ScanningState.NOT_SCANNED;
        for (OnBluetoothManagerChangeAdapter adapter : adapters)
            adapter.onStopScanning(closingCode);
    }

    public ScanningState getCurrentState() {
        return currentState;
    }
}
