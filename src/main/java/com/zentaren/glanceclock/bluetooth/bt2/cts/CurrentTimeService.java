/*
 * Runs a GATT server with one primary service holding two read-only characteristics, and answers
 * each read by encoding the phone clock at that moment. startServer opens the server once and
 * registers the service. The shared callback picks the encoder by characteristic UUID, slices the
 * bytes at the requested offset and replies through the static server. The encoders are
 * package-visible static functions of a Calendar, so they can run without Bluetooth.
 */
package com.zentaren.glanceclock.bluetooth.bt2.cts;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

/**
 * GATT server offering the Bluetooth Current Time Service, so the clock can read the phone's
 * time. One server per process; later calls of startServer keep the open one.
 */
public class CurrentTimeService {
    private static final UUID CURRENT_TIME = UUID.fromString(CTSPrefs.CURRENT_TIME_CHARACTERISTIC_UUID);
    private static final UUID LOCAL_TIME_INFO = UUID.fromString(CTSPrefs.LOCAL_TIME_INFO_CHARACTERISTIC_UUID);
    /**
     * 900,000 ms, the unit both time-zone bytes are counted in.
     */
    private static final int QUARTER_HOUR_MILLIS = 15 * 60 * 1000;

    /**
     * Null until a server opens; the read callback replies through it.
     */
    private static BluetoothGattServer server;

    public static synchronized void startServer(Context context) {
        if (server != null) {
            return;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null) {
            return;
        }
        // A null result leaves server null, so a later call tries again.
        server = manager.openGattServer(context, callback);
        if (server == null) {
            return;
        }
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(CTSPrefs.SERVICE_UUID),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(CURRENT_TIME,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        service.addCharacteristic(new BluetoothGattCharacteristic(LOCAL_TIME_INFO,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        server.addService(service);
    }

    private static final BluetoothGattServerCallback callback = new BluetoothGattServerCallback() {
        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset,
                                                BluetoothGattCharacteristic characteristic) {
            byte[] value;
            if (CURRENT_TIME.equals(characteristic.getUuid())) {
                value = currentTime(Calendar.getInstance());
            } else if (LOCAL_TIME_INFO.equals(characteristic.getUuid())) {
                value = localTimeInfo(Calendar.getInstance());
            } else {
                // Any other characteristic gets a failure reply rather than no reply.
                server.sendResponse(device, requestId, BluetoothGatt.GATT_FAILURE, offset, null);
                return;
            }
            // An offset equal to the length is allowed and yields an empty slice; larger ones are
            // refused.
            if (offset > value.length) {
                server.sendResponse(device, requestId, BluetoothGatt.GATT_INVALID_OFFSET, offset, null);
                return;
            }
            server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset,
                    Arrays.copyOfRange(value, offset, value.length));
        }
    };

    /**
     * Current Time (0x2A2B): year (uint16, little-endian), month, day, hours, minutes, seconds,
     * day of week (1 = Monday .. 7 = Sunday), fractions of a second in 1/256, adjust reason.
     */
    static byte[] currentTime(Calendar now) {
        int year = now.get(Calendar.YEAR);
        // Calendar months count from 0, hence the +1. The day-of-week term maps Calendar's
        // Sunday=1 to (1+5)%7+1 = 7 and Monday=2 to 1. 500 ms becomes 500*256/1000 = 128, and the
        // adjust reason is always 0.
        return new byte[]{
                (byte) year,
                (byte) (year >> 8),
                (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH),
                (byte) now.get(Calendar.HOUR_OF_DAY),
                (byte) now.get(Calendar.MINUTE),
                (byte) now.get(Calendar.SECOND),
                (byte) ((now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1),
                (byte) (now.get(Calendar.MILLISECOND) * 256 / 1000),
                0
        };
    }

    /**
     * Local Time Information (0x2A0F): time zone and daylight saving offset, in 15 minute steps.
     */
    static byte[] localTimeInfo(Calendar now) {
        TimeZone zone = now.getTimeZone();
        // Savings count only while the zone is in daylight time at now; otherwise the second byte
        // is 0.
        int dst = zone.inDaylightTime(now.getTime()) ? zone.getDSTSavings() : 0;
        // Integer division truncates toward zero: a +5:30 zone gives 19,800,000 / 900,000 = 22, a
        // -5:00 zone gives -20 as a signed byte, and one hour of savings gives 4.
        return new byte[]{
                (byte) (zone.getRawOffset() / QUARTER_HOUR_MILLIS),
                (byte) (dst / QUARTER_HOUR_MILLIS)
        };
    }
}
