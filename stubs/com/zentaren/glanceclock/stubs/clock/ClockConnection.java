/*
 * Stand-in for the Bluetooth clock: a link to the clock stand-in (Clock) as an rxandroidble
 * RxBleConnection. Reads, writes and State notifications by UUID go to the Clock; the other
 * operations are not offered by the stand-in and fail with UnsupportedOperationException.
 */
package com.zentaren.glanceclock.stubs.clock;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.polidea.rxandroidble2.ConnectionParameters;
import com.polidea.rxandroidble2.NotificationSetupMode;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleCustomOperation;
import com.polidea.rxandroidble2.RxBleDeviceServices;
import com.polidea.rxandroidble2.internal.Priority;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

public class ClockConnection implements RxBleConnection {
    private final Clock clock;

    ClockConnection(Clock clock) {
        this.clock = clock;
    }

    @Override
    public Single<byte[]> readCharacteristic(UUID uuid) {
        return clock.answer(() -> clock.read(uuid));
    }

    @Override
    public Single<byte[]> writeCharacteristic(UUID uuid, byte[] bytes) {
        return clock.answer(() -> clock.write(uuid, bytes));
    }

    @Override
    public Observable<Observable<byte[]>> setupNotification(UUID uuid) {
        return clock.notifications(uuid);
    }

    /**
     * The setup mode is ignored here; in RxAndroidBle it decides how the notification descriptor
     * is written.
     */
    @Override
    public Observable<Observable<byte[]>> setupNotification(UUID uuid, NotificationSetupMode mode) {
        return setupNotification(uuid);
    }

    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("not offered by the clock stand-in");
    }

    /**
     * Service discovery fails in this stub, unlike RxAndroidBle, which returns the services found
     * on the device.
     */
    @Override
    public Single<RxBleDeviceServices> discoverServices() {
        return Single.error(unsupported());
    }

    @Override
    public Single<RxBleDeviceServices> discoverServices(long timeout, TimeUnit timeUnit) {
        return Single.error(unsupported());
    }

    @Override
    public Observable<Observable<byte[]>> setupNotification(BluetoothGattCharacteristic characteristic) {
        return Observable.error(unsupported());
    }

    @Override
    public Observable<Observable<byte[]>> setupNotification(BluetoothGattCharacteristic characteristic, NotificationSetupMode mode) {
        return Observable.error(unsupported());
    }

    @Override
    public Observable<Observable<byte[]>> setupIndication(UUID uuid) {
        return Observable.error(unsupported());
    }

    @Override
    public Observable<Observable<byte[]>> setupIndication(BluetoothGattCharacteristic characteristic) {
        return Observable.error(unsupported());
    }

    @Override
    public Observable<Observable<byte[]>> setupIndication(UUID uuid, NotificationSetupMode mode) {
        return Observable.error(unsupported());
    }

    @Override
    public Observable<Observable<byte[]>> setupIndication(BluetoothGattCharacteristic characteristic, NotificationSetupMode mode) {
        return Observable.error(unsupported());
    }

    @Override
    public Single<BluetoothGattCharacteristic> getCharacteristic(UUID uuid) {
        return Single.error(unsupported());
    }

    @Override
    public Single<byte[]> readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return Single.error(unsupported());
    }

    @Override
    public Single<byte[]> writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] bytes) {
        return Single.error(unsupported());
    }

    /**
     * Throws at once instead of returning a builder as RxAndroidBle does.
     */
    @Override
    public LongWriteOperationBuilder createNewLongWriteBuilder() {
        throw unsupported();
    }

    @Override
    public Single<byte[]> readDescriptor(UUID service, UUID characteristic, UUID descriptor) {
        return Single.error(unsupported());
    }

    @Override
    public Single<byte[]> readDescriptor(BluetoothGattDescriptor descriptor) {
        return Single.error(unsupported());
    }

    @Override
    public Completable writeDescriptor(UUID service, UUID characteristic, UUID descriptor, byte[] data) {
        return Completable.error(unsupported());
    }

    @Override
    public Completable writeDescriptor(BluetoothGattDescriptor descriptor, byte[] data) {
        return Completable.error(unsupported());
    }

    @Override
    public Completable requestConnectionPriority(int connectionPriority, long delay, TimeUnit timeUnit) {
        return Completable.error(unsupported());
    }

    @Override
    public Observable<ConnectionParameters> observeConnectionParametersUpdates() {
        return Observable.error(unsupported());
    }

    @Override
    public Single<Integer> readRssi() {
        return Single.error(unsupported());
    }

    @Override
    public Single<Integer> requestMtu(int mtu) {
        return Single.error(unsupported());
    }

    /**
     * Always the minimum MTU, and requestMtu fails, whereas RxAndroidBle reports the MTU
     * negotiated for the link.
     */
    @Override
    public int getMtu() {
        return GATT_MTU_MINIMUM;
    }

    @Override
    public <T> Observable<T> queue(RxBleCustomOperation<T> operation) {
        return Observable.error(unsupported());
    }

    @Override
    public <T> Observable<T> queue(RxBleCustomOperation<T> operation, Priority priority) {
        return Observable.error(unsupported());
    }
}
