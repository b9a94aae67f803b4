package com.zentaren.glanceclock;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.zentaren.glanceclock.helper.PrefProvider;
import com.zentaren.glanceclock.helper.PreferenceHelper;

import io.reactivex.Observable;
import io.realm.Realm;

/**
 * The app's Application: holds the application context, the activity in front and the one
 * connection to the stored clock that all screens share.
 */
public class GlanceClockApplication extends Application {
    private static Context context;
    private static Activity activity;
    private static RxBleClient rxBleClient;
    private static Observable<RxBleConnection> rxConnection;
    private static String rxConnectionMac;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        PrefProvider.init(this);
        Realm.init(this);
        FirebaseApp.initializeApp(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                activity = a;
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                activity = a;
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (activity == a) {
                    activity = null;
                }
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The activity in front, or null when none has been created yet.
     */
    public static Activity getActivity() {
        return activity;
    }

    /**
     * One connection to the stored clock, shared by all subscribers: it is made on the first
     * subscription, late subscribers get the same RxBleConnection, and it closes when the last
     * one leaves (or the link drops), so the next subscription connects again.
     * Without a stored clock the Observable fails.
     */
    public static synchronized Observable<RxBleConnection> getRxConnection() {
        BluetoothDevice device = new PreferenceHelper(context).getDevice();
        if (device == null) {
            return Observable.error(new IllegalStateException("No clock is paired"));
        }
        String mac = device.getAddress();
        if (rxConnection == null || !mac.equals(rxConnectionMac)) {
            if (rxBleClient == null) {
                rxBleClient = RxBleClient.create(context);
            }
            rxConnectionMac = mac;
            rxConnection = rxBleClient.getBleDevice(mac)
                    .establishConnection(false)
                    .replay(1)
                    .refCount();
        }
        return rxConnection;
    }

    /**
     * Called after a firmware update: the clock has restarted, so the next caller of
     * getRxConnection gets a newly made shared connection.
     */
    public static synchronized void enableConnection() {
        rxConnection = null;
    }
}
