package com.zentaren.glanceclock.host;

import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothManager;

/**
 * Host plug for the phone's Bluetooth stack (registered in robolectric.properties): Robolectric's
 * BluetoothManager, which also keeps the last GATT server the app opened, so the host part can be
 * the remote clock that reads from it (Host.gattServer()).
 */
@Implements(BluetoothManager.class)
public class ShadowHostBluetoothManager extends ShadowBluetoothManager {
    private static BluetoothGattServer server;

    @Implementation
    @Override
    protected BluetoothGattServer openGattServer(Context context, BluetoothGattServerCallback callback, int transport) {
        server = super.openGattServer(context, callback, transport);
        return server;
    }

    static BluetoothGattServer lastServer() {
        return server;
    }
}
