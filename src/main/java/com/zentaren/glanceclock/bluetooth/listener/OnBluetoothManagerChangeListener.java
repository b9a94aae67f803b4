/*
 * Callback contract for the Bluetooth manager's events. They run from scanning (device found, scan
 * stopped) through bonding and GATT connection to characteristic and descriptor traffic and
 * timeouts. Callers that need only a few events can extend OnBluetoothManagerChangeAdapter instead
 * of implementing all fourteen methods.
 */
package com.zentaren.glanceclock.bluetooth.listener;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.google.protobuf.InvalidProtocolBufferException;

public interface OnBluetoothManagerChangeListener {
    void onDeviceFound(BluetoothDevice device);

    void onDeviceBonded(BluetoothDevice device);

    void onDeviceBondedCrash(BluetoothDevice device);

    void onGattConnected(BluetoothDevice device, BluetoothGatt gatt, int status);

    void onGattDisconnected(BluetoothDevice device, BluetoothGatt gatt, int status);

    void onGattConnectionFailed(BluetoothDevice device, BluetoothGattCallback bluetoothGattCallback, int status);

    void onServicesDiscovered(BluetoothDevice device, BluetoothGatt gatt);

    /**
     * This is the only callback that may throw a checked exception, for a value that does not
     * parse as a protocol buffer message.
     */
    void onCharacteristicRead(BluetoothGattCharacteristic gattChar) throws InvalidProtocolBufferException;

    void onCharacteristicWrite(BluetoothGattCharacteristic gattChar);

    void onDescriptorRead(BluetoothGattDescriptor gattDescriptor);

    void onDescriptorWrite(BluetoothGattDescriptor gattDescriptor);

    void onCharacteristicChange(BluetoothGattCharacteristic gattChar);

    void onTimeOut();

    void onStopScanning(int status);


}
