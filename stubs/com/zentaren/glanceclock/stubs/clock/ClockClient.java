/*
 * Stand-in for the Bluetooth clock: an rxandroidble RxBleClient whose radio reaches one clock
 * stand-in (Clock). A scan finds the clock, advertising its service UUID and name, when it matches
 * the scan's filters; getBleDevice gives the clock for its MAC address (any other address gives a
 * device nobody answers to); getBondedDevices follows the Bluetooth adapter's bonded devices.
 */
package com.zentaren.glanceclock.stubs.clock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleScanResult;
import com.polidea.rxandroidble2.scan.BackgroundScanner;
import com.polidea.rxandroidble2.scan.ScanCallbackType;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanRecord;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import io.reactivex.Observable;

public class ClockClient extends RxBleClient {
    private final Clock clock;

    public ClockClient(Clock clock) {
        this.clock = clock;
    }

    public Clock getClock() {
        return clock;
    }

    /**
     * Any other address gives a Clock that is not present, whose connection fails with
     * BleDisconnectedException, whereas in RxAndroidBle a device for any address can connect when
     * it is in range.
     */
    @Override
    public RxBleDevice getBleDevice(String macAddress) {
        return clock.getMacAddress().equalsIgnoreCase(macAddress) ? clock : new Clock(null, macAddress, false);
    }

    @Override
    public Set<RxBleDevice> getBondedDevices() {
        Set<RxBleDevice> devices = new HashSet<>();
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            devices.add(getBleDevice(device.getAddress()));
        }
        return devices;
    }

    /** Emits the clock once if it matches any filter (or there are none); runs until disposed. */
    @Override
    public Observable<ScanResult> scanBleDevices(ScanSettings scanSettings, ScanFilter... scanFilters) {
        return Observable.defer(() -> {
            boolean found = scanFilters.length == 0;
            for (ScanFilter filter : scanFilters) {
                found |= matches(filter);
            }
            if (!found) return Observable.<ScanResult>never();
            ScanResult result = new ScanResult(clock, -50, System.nanoTime(),
                    ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, new Advertisement());
            return Observable.just(result).concatWith(Observable.never());
        });
    }

    /**
     * Checks only address, name and service UUID; a UUID mask, service data or manufacturer data
     * in the filter is ignored.
     */
    private boolean matches(ScanFilter filter) {
        return (filter.getDeviceAddress() == null || filter.getDeviceAddress().equalsIgnoreCase(clock.getMacAddress()))
                && (filter.getDeviceName() == null || filter.getDeviceName().equals(clock.getName()))
                && (filter.getServiceUuid() == null || filter.getServiceUuid().getUuid().equals(Clock.SERVICE));
    }

    @Override
    public Observable<RxBleScanResult> scanBleDevices(UUID... filterServiceUUIDs) {
        return Observable.error(new UnsupportedOperationException("not offered by the clock stand-in"));
    }

    @Override
    public BackgroundScanner getBackgroundScanner() {
        throw new UnsupportedOperationException("not offered by the clock stand-in");
    }

    @Override
    public Observable<State> observeStateChanges() {
        return Observable.never();
    }

    /**
     * Always READY and never changing, with permission always granted and none recommended,
     * whereas RxAndroidBle follows the adapter, location services and runtime permissions.
     */
    @Override
    public State getState() {
        return State.READY;
    }

    @Override
    public boolean isScanRuntimePermissionGranted() {
        return true;
    }

    @Override
    public String[] getRecommendedScanRuntimePermissions() {
        return new String[0];
    }

    /** What the clock advertises: its service UUID and name. */
    private class Advertisement implements ScanRecord {
        @Override
        public int getAdvertiseFlags() {
            return 0x06;
        }

        @Override
        public List<ParcelUuid> getServiceUuids() {
            return Collections.singletonList(new ParcelUuid(Clock.SERVICE));
        }

        @Override
        public SparseArray<byte[]> getManufacturerSpecificData() {
            return new SparseArray<>();
        }

        @Override
        public byte[] getManufacturerSpecificData(int manufacturerId) {
            return null;
        }

        @Override
        public Map<ParcelUuid, byte[]> getServiceData() {
            return Collections.emptyMap();
        }

        @Override
        public byte[] getServiceData(ParcelUuid serviceDataUuid) {
            return null;
        }

        @Override
        public int getTxPowerLevel() {
            return Integer.MIN_VALUE;
        }

        @Override
        public String getDeviceName() {
            return clock.getName();
        }

        @Override
        public byte[] getBytes() {
            return new byte[0];
        }
    }
}
