/*
 * Stand-in for the Bluetooth clock, for runs on the JVM (Robolectric, tests, the start example):
 * a plain stand-in for the device, not its firmware. This class is the clock as an rxandroidble
 * RxBleDevice; ClockConnection is a link to it and ClockClient the RxBleClient that finds it.
 * It holds what the app reads (battery level, firmware revision, the DIS software-revision hex
 * string, the Data characteristic as Glance.Settings bytes, the State flags), answers reads,
 * records every write (a settings packet [5,0,0,0]+Settings written to Data becomes what the next
 * Data read returns) and notifies State changes to subscribers.
 *
 * Host use: clock.setBattery(87); clock.setState(0x0080); clock.getWrites(); clock.getSettings();
 * clock.setAnswerTime(10) makes the link answer reads and writes after that many milliseconds, one
 * at a time on the link's own thread, as a radio link does (0, the default: at once).
 */
package com.zentaren.glanceclock.stubs.clock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.Timeout;
import com.polidea.rxandroidble2.exceptions.BleAlreadyConnectedException;
import com.polidea.rxandroidble2.exceptions.BleCharacteristicNotFoundException;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import proto.sources.Glance;

public class Clock implements RxBleDevice {
    public static final UUID SERVICE = UUID.fromString("5075f606-1e0e-11e7-93ae-92361f002671");
    public static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID SOFTWARE_REVISION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA = UUID.fromString("5075fb2e-1e0e-11e7-93ae-92361f002671");
    public static final UUID STATE = UUID.fromString("5075fc78-1e0e-11e7-93ae-92361f002671");
    /** First header byte of a settings packet [type, priority, slot, scene] + Glance.Settings. */
    private static final int SETTINGS_PACKET = 5;

    /** One write the app made. */
    public static class Write {
        public final UUID uuid;
        public final byte[] value;

        Write(UUID uuid, byte[] value) {
            this.uuid = uuid;
            this.value = value;
        }
    }

    private final String name;
    private final String mac;
    /** False for a MAC address no clock answers to (see ClockClient.getBleDevice). */
    final boolean present;
    private int battery = 100;
    private String firmwareRevision = "1.0.0";
    private String softwareRevision = "010000000000000001000000";
    private Glance.Settings settings = Glance.Settings.getDefaultInstance();
    private int state;
    private long answerTime;
    private final Scheduler link = Schedulers.from(Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "clock-link");
        thread.setDaemon(true);
        return thread;
    }));
    private final List<Write> writes = new ArrayList<>();
    private final PublishSubject<byte[]> stateChanges = PublishSubject.create();
    private final BehaviorSubject<RxBleConnectionState> connectionState =
            BehaviorSubject.createDefault(RxBleConnectionState.DISCONNECTED);

    public Clock(String name, String mac) {
        this(name, mac, true);
    }

    Clock(String name, String mac, boolean present) {
        this.name = name;
        this.mac = mac;
        this.present = present;
    }

    /** Level 0..100, read as one byte. */
    public synchronized void setBattery(int level) {
        battery = level;
    }

    public synchronized void setFirmwareRevision(String revision) {
        firmwareRevision = revision;
    }

    /** The DIS hex string: chars 0-3 hardware, 16-23 firmware (at least 24 chars). */
    public synchronized void setSoftwareRevision(String dis) {
        softwareRevision = dis;
    }

    public synchronized void setSettings(Glance.Settings settings) {
        this.settings = settings;
    }

    public synchronized Glance.Settings getSettings() {
        return settings;
    }

    /** Sets the State flag word and notifies it to State subscribers. */
    public void setState(int flags) {
        byte[] value;
        synchronized (this) {
            state = flags;
            value = stateBytes();
        }
        stateChanges.onNext(value);
    }

    public synchronized int getState() {
        return state;
    }

    /** Milliseconds the link takes to answer each read or write (0: at once, on the caller's thread). */
    public synchronized void setAnswerTime(long millis) {
        answerTime = millis;
    }

    /** Runs one read or write over the link; disposed before the link gets to it, it never runs. */
    <T> Single<T> answer(Callable<T> operation) {
        return Single.defer(() -> {
            long time;
            synchronized (this) {
                time = answerTime;
            }
            Single<T> single = Single.fromCallable(operation);
            return time == 0 ? single : single.delaySubscription(time, TimeUnit.MILLISECONDS, link);
        });
    }

    /** Every write so far, oldest first. */
    public synchronized List<Write> getWrites() {
        return new ArrayList<>(writes);
    }

    synchronized byte[] read(UUID uuid) {
        if (BATTERY_LEVEL.equals(uuid)) return new byte[]{(byte) battery};
        if (FIRMWARE_REVISION.equals(uuid)) return firmwareRevision.getBytes(StandardCharsets.US_ASCII);
        if (SOFTWARE_REVISION.equals(uuid)) return softwareRevision.getBytes(StandardCharsets.US_ASCII);
        if (DATA.equals(uuid)) return settings.toByteArray();
        if (STATE.equals(uuid)) return stateBytes();
        throw new BleCharacteristicNotFoundException(uuid);
    }

    synchronized byte[] write(UUID uuid, byte[] value) throws IOException {
        if (!DATA.equals(uuid)) throw new BleCharacteristicNotFoundException(uuid);
        writes.add(new Write(uuid, value.clone()));
        if (value.length >= 4 && value[0] == SETTINGS_PACKET) {
            settings = Glance.Settings.parseFrom(Arrays.copyOfRange(value, 4, value.length));
        }
        return value;
    }

    Observable<Observable<byte[]>> notifications(UUID uuid) {
        if (!STATE.equals(uuid)) return Observable.error(new BleCharacteristicNotFoundException(uuid));
        return Observable.just(stateChanges.hide());
    }

    /** Little-endian, 2 bytes. */
    private byte[] stateBytes() {
        return new byte[]{(byte) state, (byte) (state >> 8)};
    }

    @Override
    public Observable<RxBleConnectionState> observeConnectionStateChanges() {
        return connectionState.hide();
    }

    @Override
    public RxBleConnectionState getConnectionState() {
        return connectionState.getValue();
    }

    /** One link at a time; it stays up until the subscriber leaves. */
    @Override
    public Observable<RxBleConnection> establishConnection(boolean autoConnect) {
        return Observable.defer(() -> {
            synchronized (this) {
                if (!present) return Observable.<RxBleConnection>error(new BleDisconnectedException(mac));
                if (connectionState.getValue() != RxBleConnectionState.DISCONNECTED) {
                    return Observable.<RxBleConnection>error(new BleAlreadyConnectedException(mac));
                }
                connectionState.onNext(RxBleConnectionState.CONNECTED);
            }
            return Observable.<RxBleConnection>just(new ClockConnection(this))
                    .concatWith(Observable.never())
                    .doFinally(() -> connectionState.onNext(RxBleConnectionState.DISCONNECTED));
        });
    }

    @Override
    public Observable<RxBleConnection> establishConnection(boolean autoConnect, Timeout operationTimeout) {
        return establishConnection(autoConnect);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getMacAddress() {
        return mac;
    }

    @Override
    public BluetoothDevice getBluetoothDevice() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }
}
