/*
 * Single-method callback that applies one event to one adapter in notifyAdapters.
 */
package com.zentaren.glanceclock.bluetooth;

import com.zentaren.glanceclock.bluetooth.listener.OnBluetoothManagerChangeAdapter;

public abstract class BluetoothAdapterNotifier {
    public abstract void notify(OnBluetoothManagerChangeAdapter adapter);
}
