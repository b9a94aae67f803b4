package com.zentaren.glanceclock.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zentaren.glanceclock.stubs.clock.Clock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Host plug for the plain GATT path (android.bluetooth): Robolectric's Bluetooth shadows, made to
 * answer as the phone's Bluetooth stack would with the clock stand-in at the other end. A test names
 * both in @Config(shadows = {ShadowGattClock.Device.class, ShadowGattClock.Gatt.class}).
 * connectGatt to the clock's address while Bluetooth is on gives a BluetoothGatt that connects and
 * offers the clock's Glance service (Data, Scene, State with its CCCD first). Every answer comes
 * later on the main looper, as the stack's callbacks do: the connection, each service discovery,
 * each read and write; like the stack, a gatt takes one read or write at a time and refuses another
 * while one is pending. Reads of State and Data give the clock stand-in's values; writes() lists
 * what was written.
 */
public final class ShadowGattClock {
    public static final UUID SERVICE = Clock.SERVICE;
    public static final UUID SCENE = UUID.fromString("5075ffac-1e0e-11e7-93ae-92361f002671");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final List<Write> WRITES = new ArrayList<>();
    private static int connections;

    /** One write the app made over GATT. */
    public static final class Write {
        public final UUID uuid;
        public final byte[] value;

        Write(UUID uuid, byte[] value) {
            this.uuid = uuid;
            this.value = value;
        }
    }

    private ShadowGattClock() {
    }

    /** Forgets the writes and connections so far (Robolectric runs no resetter of a test's own shadows). */
    public static synchronized void reset() {
        WRITES.clear();
        connections = 0;
    }

    /** Every GATT write so far, oldest first. */
    public static synchronized List<Write> writes() {
        return new ArrayList<>(WRITES);
    }

    /** How many connections to the clock have been made. */
    public static synchronized int connections() {
        return connections;
    }

    private static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static BluetoothGattService glanceService() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int readWrite = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE;
        int permissions = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;
        service.addCharacteristic(new BluetoothGattCharacteristic(Clock.DATA, readWrite, permissions));
        service.addCharacteristic(new BluetoothGattCharacteristic(SCENE, readWrite, permissions));
        BluetoothGattCharacteristic state = new BluetoothGattCharacteristic(Clock.STATE,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, permissions);
        state.addDescriptor(new BluetoothGattDescriptor(CCCD, permissions));
        service.addCharacteristic(state);
        return service;
    }

    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice device;

        @Implementation
        @Override
        protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback) {
            BluetoothGatt gatt = super.connectGatt(context, autoConnect, callback);
            String address = device.getAddress();
            if (address.equalsIgnoreCase(Host.clock().getMacAddress()) && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                ShadowBluetoothGatt shadow = Shadow.extract(gatt);
                shadow.addDiscoverableService(glanceService());
                later(() -> {
                    synchronized (ShadowGattClock.class) {
                        connections++;
                    }
                    shadow.notifyConnection(address);
                });
            }
            return gatt;
        }
    }

    @Implements(BluetoothGatt.class)
    public static class Gatt extends ShadowBluetoothGatt {
        private boolean busy;

        @Implementation
        @Override
        protected boolean discoverServices() {
            later(super::discoverServices);
            return true;
        }

        @Implementation
        @Override
        protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
            if (busy || characteristic.getService() == null) return false;
            busy = true;
            synchronized (ShadowGattClock.class) {
                WRITES.add(new Write(characteristic.getUuid(), characteristic.getValue().clone()));
            }
            later(() -> {
                busy = false;
                super.writeCharacteristic(characteristic);
            });
            return true;
        }

        @Implementation
        @Override
        protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
            if (busy || characteristic.getService() == null) return false;
            busy = true;
            later(() -> {
                busy = false;
                if (Clock.STATE.equals(characteristic.getUuid())) {
                    int state = Host.clock().getState();
                    characteristic.setValue(new byte[]{(byte) state, (byte) (state >> 8)});
                } else if (Clock.DATA.equals(characteristic.getUuid())) {
                    characteristic.setValue(Host.clock().getSettings().toByteArray());
                }
                super.readCharacteristic(characteristic);
            });
            return true;
        }
    }
}
