/*
 * Wraps RxAndroidBle scanning for the clock. Each method builds a fresh RxBleClient from the
 * stored context and uses low-latency scanning that reports every match. One method subscribes
 * itself and only logs the first device advertising the clock service, while the others return
 * streams the caller subscribes to: a connection to a device with a given address, the first
 * device whose name matches one of two fixed names, or raw scan results filtered by service UUID.
 */
package com.zentaren.glanceclock.bluetooth.bt2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class ScanService {

    private Context context;

    public ScanService(Context context) {
        this.context = context;
    }

    /**
     * Starts a scan the caller cannot observe; the first result advertising the service ends the
     * scan and is logged on the main thread only when the device reports a name.
     */
    public void startPerring(){
        final RxBleClient rx = RxBleClient.create(context);

        // Same service UUID that Util registers as GS1.
        ParcelUuid uuid = new ParcelUuid(UUID.fromString("5075f606-1e0e-11e7-93ae-92361f002671"));

        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .build();

        ScanFilter filter = new ScanFilter.Builder()
                .setServiceUuid(uuid)
                .build();

        rx.scanBleDevices(settings, filter)
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                            if (res.getBleDevice().getName() != null) {
                                Log.i("@@@", res.getBleDevice().getMacAddress() + " " + res.getBleDevice().getName());
                            }
                        },
                        e -> e.printStackTrace()
                );
    }

    /**
     * Subscribing starts a scan for the one address and then keeps a connection open for as long
     * as the subscription lasts, as RxAndroidBle's establishConnection does.
     */
    public Observable<RxBleConnection> scanMacAdders(final String mac){
        final RxBleClient rx = RxBleClient.create(context);
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .build();
        ScanFilter filter = new ScanFilter.Builder()
                .setDeviceAddress(mac)
                .build();

        // establishConnection(true) asks for autoConnect; the scan ends at the first result, so
        // one connection is made.
        return rx.scanBleDevices(settings, filter)
               .take(1)
               .flatMap(res -> res.getBleDevice().establishConnection(true));
    }

    /**
     * Scans without a filter and logs every name seen, keeping the first device named
     * Nordic_Buttonless or DfuTarg in any letter case.
     */
    public Single<BluetoothDevice> scanName(){
        final RxBleClient rx = RxBleClient.create(context);
        final ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .build();

        return rx.scanBleDevices(settings)
                .filter(res -> {
                    String name = res.getBleDevice().getName();
                    if (name != null) {
                        Log.i("@@@", " name =" + name);
                        // Comparison ignores case, so a device reporting "dfutarg" also matches;
                        // devices without a name never match.
                        if (name.equalsIgnoreCase("Nordic_Buttonless") || name.equalsIgnoreCase("DfuTarg")) {
                            return true;
                        }
                    }else {
                        Log.i("@@@", " name =null");
                    }
                    return false;
                })
                .retryWhen(errors -> {
                        return errors.doOnNext(e -> {
                            }).delay(2, TimeUnit.SECONDS);
                })
                .firstOrError()
                .map(res -> res.getBleDevice())
                .map(d -> d.getBluetoothDevice());
    }

    /**
     * Returns the unlimited scan stream for the GS1 service; the scan runs until the caller
     * disposes its subscription.
     */
    public Observable<ScanResult> startScanByUid(){
        final RxBleClient rx = RxBleClient.create(context);

        ParcelUuid uuid = new ParcelUuid(UUID.fromString("5075f606-1e0e-11e7-93ae-92361f002671"));

        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .build();

        ScanFilter filter = new ScanFilter.Builder()
                .setServiceUuid(uuid)
                .build();

        return  rx.scanBleDevices(settings, filter);
    }

}
