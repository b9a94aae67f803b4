/*
 * Provides an empty body for every OnBluetoothManagerChangeListener callback, so a listener can
 * extend this class and override only the events it cares about. Any event that is not overridden
 * is silently dropped. Here onCharacteristicRead declares no InvalidProtocolBufferException, so
 * subclasses that override it cannot throw that checked exception either.
 */
package com.zentaren.glanceclock.bluetooth.listener;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public abstract class OnBluetoothManagerChangeAdapter implements OnBluetoothManagerChangeListener {
    @Override
    public void onDeviceFound(BluetoothDevice device) {}

    @Override
    public void onDeviceBonded(BluetoothDevice device) {}

    @Override
    public void onDeviceBondedCrash(BluetoothDevice device) {}

    @Override
    public void onGattConnected(BluetoothDevice device, BluetoothGatt gatt, int status) {}

    @Override
    public void onGattDisconnected(BluetoothDevice device, BluetoothGatt gatt, int status) {}

    @Override
    public void onGattConnectionFailed(BluetoothDevice device, BluetoothGattCallback bluetoothGattCallback, int status) {}

    @Override
    public void onServicesDiscovered(BluetoothDevice device, BluetoothGatt gatt) {}

    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic gattChar) {}

    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic gattChar) {}

    @Override
    public void onDescriptorRead(BluetoothGattDescriptor gattDescriptor) {}

    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor gattDescriptor) {}

    @Override
    public void onCharacteristicChange(BluetoothGattCharacteristic gattChar) {}

    /**
     * Empty like the others, so a subclass that must react to a timeout has to override it.
     */
    @Override
    public void onTimeOut() {}

    @Override
    public void onStopScanning(int status) {}
}
