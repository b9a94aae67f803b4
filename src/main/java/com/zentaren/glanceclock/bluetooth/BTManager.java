/*
 * Runs the clock's Bluetooth LE work for the app: scanning through BTScanner, bonding through a
 * one-shot broadcast receiver, and GATT connection through one shared gattCallback whose events
 * are logged to GlLog and passed on to listener adapters. A non-null systemAdapter takes every
 * GATT event and timeout alone, and the adapter list is used only while it is unset. Scan results
 * and bond results always go to the list. The current device and GATT live in the
 * GlanceClockDevice singleton, which connectGatt and forceDisconnect read. Each GATT event
 * restarts a 60-second inactivity timer that ends in onTimeOut.
 */
package com.zentaren.glanceclock.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.zentaren.glanceclock.bluetooth.listener.OnBluetoothManagerChangeAdapter;
import com.zentaren.glanceclock.log_old.BluetoothEventMessage;
import com.zentaren.glanceclock.log_old.GlLog;
import com.zentaren.glanceclock.log_old.UserEventMessage;
import com.zentaren.glanceclock.protobuf.ProtobufUtils;
import com.zentaren.glanceclock.utils.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BTManager {

    /**
     * Milliseconds; passed as the scan time and used as the inactivity delay in
     * updateTimeOutHandler.
     */
    private static final int TIMEOUT = 60000;
    /**
     * When set, notifyAdapters and onTimeOut send only to this adapter and skip listOfAdapters
     * entirely.
     */
    private OnBluetoothManagerChangeAdapter systemAdapter;
    private BTScanner scanner;
    private GlanceClockDevice glanceClockDevice = GlanceClockDevice.getInstance();

    private static final String TAG = BTManager.class.getSimpleName();
    /**
     * Closing code given to adapters' onStopScanning by close, while stopScanning passes 0.
     */
    private static final int CLOSING = 2;
    private Context context;
    /**
     * The same list object is handed to BTScanner, so adapters added or removed here are also the
     * ones it notifies on stop.
     */
    private List<OnBluetoothManagerChangeAdapter> listOfAdapters;

    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so the timeout
     * runnable runs there and the constructor needs a thread that has one.
     */
    private Handler handler;
    private Runnable runnableForTimeout;


    private ScanCallback scanCallback = new ScanCallback() {


        // Every match reaches each adapter in the list, even while a systemAdapter is set.
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            Log.e("TAG", "Device found. Request to listener.");
            for (OnBluetoothManagerChangeAdapter adapter : listOfAdapters) {
                adapter.onDeviceFound(result.getDevice());
            }
        }
    };

    BTManager(Context context) {
        this.context = context;
        this.handler = new Handler();
        this.listOfAdapters = new ArrayList<>();
        // Kept as one instance so removeCallbacks in updateTimeOutHandler can cancel the exact
        // runnable posted earlier.
        runnableForTimeout = () -> onTimeOut();
    }


    public void addAdapter(OnBluetoothManagerChangeAdapter adapter) {
        listOfAdapters.add(adapter);
    }

    public void setSystemAdapter(OnBluetoothManagerChangeAdapter extraAdapter) {
        this.systemAdapter = extraAdapter;
    }

    public void removeSystemAdapter() {
        this.systemAdapter = null;
    }

    public void removeAdapter(OnBluetoothManagerChangeAdapter adapter) {
        listOfAdapters.remove(adapter);
    }

    public List<OnBluetoothManagerChangeAdapter> getListOfAdapters() {
        return listOfAdapters;
    }

    /**
     * The scanner is made on first use and reused, so later calls restart the same scanner with
     * the same callback.
     */
    public void startScanning() {
        if (scanner == null) {
            scanner = new BTScanner(scanCallback, listOfAdapters);
        }
        scanner.startScanning(TIMEOUT, false);
        GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Start scanning (time 60 seconds)"));
    }

    /**
     * With no scanner yet, nothing is stopped and only the log entry is written.
     */
    public void stopScanning() {
        if (scanner != null) {
            scanner.stopScanning(0);
        }
        GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Stop scanning."));
    }

    /**
     * Handles only the final states: BONDED reports success and NONE reports failure, and either
     * one unregisters the receiver. Intermediate states such as BONDING leave it registered for
     * the next broadcast.
     */
    private BroadcastReceiver receiverForBonding = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Log.e("TAG", "bonded");

            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                BluetoothEventMessage actionMsg = new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.BONDING, "Device bonded " + device.getAddress());
                GlLog.getInstance().saveMessage(actionMsg);
                for (OnBluetoothManagerChangeAdapter adapter : listOfAdapters) {
                    adapter.onDeviceBonded(device);
                }
                context.unregisterReceiver(this);
            } else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                BluetoothEventMessage actionMsg = new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.UNBONDING, "Device unbonded " + device.getAddress());
                GlLog.getInstance().saveMessage(actionMsg);
                for (OnBluetoothManagerChangeAdapter adapter : listOfAdapters) {
                    adapter.onDeviceBondedCrash(device);
                }
                context.unregisterReceiver(this);
            }
        }
    };

    /**
     * Each call registers the receiver again; detachBondReceiver unregisters it through the stored
     * context, so that context must be the one it was registered with.
     */
    public void attachBondReceiver(Context context) {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        context.registerReceiver(receiverForBonding, filter);
    }

    public void detachBondReceiver() {
        context.unregisterReceiver(receiverForBonding);
    }

    /**
     * Unregistering a receiver that is not registered throws, which happens once onReceive has
     * unregistered itself, so that error is ignored here before the scan is stopped with CLOSING.
     */
    public void close() {
        try {
            detachBondReceiver();
        } catch (Exception e) {

        }
        if (scanner != null)
            scanner.stopScanning(CLOSING);
    }

    /**
     * The receiver is registered before createBond so the state-change broadcast cannot arrive
     * unheard; the return value is the platform's result for starting the bond.
     */
    public boolean createBond(BluetoothDevice device) {
        attachBondReceiver(context);
        return device.createBond();
    }

    public BluetoothDevice getDeviceFromSharedPreferences() {
        SharedPreferences pref = context.getSharedPreferences("GlancePrefs", Context.MODE_PRIVATE);
        // "0" is the default used when nothing was saved under the key.
        String deviceJSON = pref.getString("PairedClocks", "0");
        return Utils.deserializeFromJSON(deviceJSON);
    }

    /**
     * Without a stored GATT it opens a new connection and returns it, falling back to the saved
     * device when none is given. With a stored GATT it refreshes its cache first. If the device is
     * then connected, it replays a successful connected callback so adapters act as on a fresh
     * connection, and the stored GATT is returned.
     */
    public BluetoothGatt connectGatt(final BluetoothDevice device, boolean autoconnect) {

        if (glanceClockDevice.getGatt() == null) {

            BluetoothDevice deviceNow = device;
            if (deviceNow == null) {
                deviceNow = getDeviceFromSharedPreferences();
                // The fallback device is also stored in the singleton so later lookups use it.
                glanceClockDevice.setDevice(deviceNow);
            }
            // The new GATT is returned but not stored in glanceClockDevice here, so the caller
            // must keep it.
            BluetoothGatt canBeGatt = deviceNow.connectGatt(context, autoconnect, gattCallback);
            GlLog.getInstance().saveMessage(new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.UNDEFINED, " TRY TO CONNECT TO GATT"));
            GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Try connected."));
            return canBeGatt;
        } else {

            BluetoothGatt receivedGatt = GlanceClockDevice.getInstance().getGatt();
            refreshDeviceCache(receivedGatt);
            // When the device is not connected, the stored GATT is closed and replaced by the one
            // the new connectGatt call creates, which is returned.
            if (!Utils.gattIsConnected(context, device)) {
                GlLog.getInstance().saveMessage(new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.UNDEFINED, " ALREADY CONNECTED"));
                BluetoothDevice deviceNow = device;
                if (deviceNow == null) {
                    deviceNow = getDeviceFromSharedPreferences();
                    glanceClockDevice.setDevice(deviceNow);
                }
                receivedGatt.close();
                receivedGatt = deviceNow.connectGatt(context, autoconnect, gattCallback);
                glanceClockDevice.setGatt(receivedGatt);
            } else {
                // Runs the callback at once on the caller's thread, which also restarts the
                // inactivity timer and notifies the adapters.
                gattCallback.onConnectionStateChange(receivedGatt, BluetoothGatt.GATT_SUCCESS, BluetoothGatt.STATE_CONNECTED);
            }
            GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Device connected."));
            return receivedGatt;
        }
    }


    /**
     * Opens a new connection every time, without checking or updating the stored GATT.
     */
    @Deprecated
    public BluetoothGatt connectGatt(final BluetoothDevice device, Context context, boolean autoconnect) {
        GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Device connected."));
        return device.connectGatt(context, autoconnect, gattCallback);
    }

    /**
     * The caller's callback replaces gattCallback, so adapters, logging and the inactivity timer
     * see none of this connection's events.
     */
    @Deprecated
    public BluetoothGatt connectGatt(final BluetoothDevice device, Context context, boolean autoconnect, BluetoothGattCallback gattCallback) {
        GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Device connected."));
        return device.connectGatt(context, autoconnect, gattCallback);
    }

    /**
     * With no cached services it starts discovery, and the result later arrives through
     * gattCallback.onServicesDiscovered. With services cached it replays that callback at once
     * with GATT_SUCCESS, so callers see one path either way. Any exception is swallowed and then
     * no callback follows.
     */
    public void discoverServices(BluetoothGatt gatt) {
        try {
            if (gatt == null || gatt.getServices() == null || gatt.getServices().size() == 0) {
                GlLog.getInstance().saveMessage(new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.UNDEFINED, " START DISCOVERING"));
                gatt.discoverServices();
            } else {
                GlLog.getInstance().saveMessage(new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.UNDEFINED, " ALREADY DISCOVERED"));
                gattCallback.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
            }
        } catch (Exception e) {
        }
    }

    public BluetoothGattCallback getDefaultGattCallback() {
        return gattCallback;
    }

    /**
     * Removing before posting keeps at most one pending timeout. For example, GATT events at 0 s
     * and 30 s move onTimeOut from 60 s to 90 s.
     */
    public void updateTimeOutHandler() {
        Log.e(TAG, "Timer update");
        handler.removeCallbacks(runnableForTimeout);
        handler.postDelayed(runnableForTimeout, TIMEOUT);
    }

    /**
     * Bluetooth callbacks
     */
    private final BluetoothGattCallback gattCallback =
            new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {

                    // notifyAdapters restarts the timer too, so this event restarts it twice.
                    updateTimeOutHandler();
                    Log.e(TAG, "onConnectionStateChange: " + ((newState == BluetoothProfile.STATE_CONNECTED) ? "Connected" : "Disconnected"));

                    // Every state other than DISCONNECTED, including connecting and disconnecting,
                    // is reported as a connection.
                    if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                        Log.e(TAG, "Device connected");
                        notifyAdapters(new BluetoothAdapterNotifier() {
                            @Override
                            public void notify(OnBluetoothManagerChangeAdapter adapter) {
                                // The log entry is built inside notify, so one entry is saved for
                                // each adapter notified.
                                BluetoothEventMessage actionMsg = new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.CONNECT_GATT, "Gatt connected " + gatt.toString());
                                GlLog.getInstance().saveMessage(actionMsg);
                                adapter.onGattConnected(gatt.getDevice(), gatt, status);
                            }
                        });
                    } else {
                        notifyAdapters(new BluetoothAdapterNotifier() {
                            @Override
                            public void notify(OnBluetoothManagerChangeAdapter adapter) {
                                Log.e(TAG, "Device not connected");
                                BluetoothEventMessage actionMsg = new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.DISCONNECT_GATT, "Gatt disconnected " + gatt.toString());
                                GlLog.getInstance().saveMessage(actionMsg);
                                adapter.onGattDisconnected(gatt.getDevice(), gatt, status);
                                GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Error. GATT disconnected."));
                            }
                        });
                    }
                }

                @Override
                public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {

                    Log.e(TAG, "onServicesDiscovered");

                    notifyAdapters(new BluetoothAdapterNotifier() {
                        @Override
                        public void notify(OnBluetoothManagerChangeAdapter adapter) {
                            BluetoothEventMessage actionMsg = new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.DISCOVERING, "Services discovered " + gatt.toString());
                            GlLog.getInstance().saveMessage(actionMsg);
                            adapter.onServicesDiscovered(gatt.getDevice(), gatt);
                        }
                    });
                }

                @Override
                public void onCharacteristicRead(final BluetoothGatt gatt,
                                                 final BluetoothGattCharacteristic characteristic,
                                                 final int status) {

                    Log.e(TAG, "onCharacteristicRead");

                    notifyAdapters(new BluetoothAdapterNotifier() {
                        @Override
                        public void notify(OnBluetoothManagerChangeAdapter adapter) {

                            // The name comes from the singleton's UUID lookup and the value from
                            // ProtobufUtils, read when each adapter is notified.
                            BluetoothEventMessage actionMsg = new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.READ, "Characteristic read "
                                    + GlanceClockDevice.getInstance().getCharacteristicName(characteristic.getUuid().toString()) + (("\n Value: " + ProtobufUtils.byteArrayToString(characteristic.getValue()))));
                            GlLog.getInstance().saveMessage(actionMsg);
                            adapter.onCharacteristicRead(characteristic);
                        }
                    });
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    super.onCharacteristicWrite(gatt, characteristic, status);
                    Log.e(TAG, "onCharacteristicWrite");
                    notifyAdapters(new BluetoothAdapterNotifier() {
                        @Override
                        public void notify(OnBluetoothManagerChangeAdapter adapter) {

                            BluetoothEventMessage actionMsg = new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.WRITE, "Characteristic write "
                                    + GlanceClockDevice.getInstance().getCharacteristicName(characteristic.getUuid().toString()) + (("\n Value: " + ProtobufUtils.byteArrayToString(characteristic.getValue()))));
                            GlLog.getInstance().saveMessage(actionMsg);
                            adapter.onCharacteristicWrite(characteristic);
                        }
                    });
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    super.onCharacteristicChanged(gatt, characteristic);
                    Log.e(TAG, "onCharacteristicChanged");
                    notifyAdapters(new BluetoothAdapterNotifier() {
                        @Override
                        public void notify(OnBluetoothManagerChangeAdapter adapter) {

                            // Change notifications are logged under the READ action but reach
                            // adapters through onCharacteristicChange.
                            BluetoothEventMessage actionMsg = new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.READ, "Characteristic changed "
                                    + GlanceClockDevice.getInstance().getCharacteristicName(characteristic.getUuid().toString()) + (("\n Value: " + ProtobufUtils.byteArrayToString(characteristic.getValue()))));
                            GlLog.getInstance().saveMessage(actionMsg);
                            adapter.onCharacteristicChange(characteristic);
                        }
                    });
                }

                // Descriptor events are passed on without a GlLog entry.
                @Override
                public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    super.onDescriptorRead(gatt, descriptor, status);

                    Log.e(TAG, "onDescriptorRead");
                    notifyAdapters(new BluetoothAdapterNotifier() {
                        @Override
                        public void notify(OnBluetoothManagerChangeAdapter adapter) {
                            adapter.onDescriptorRead(descriptor);
                        }
                    });
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    super.onDescriptorWrite(gatt, descriptor, status);
                    Log.e(TAG, "onDescriptorWrite");

                    notifyAdapters(new BluetoothAdapterNotifier() {
                        @Override
                        public void notify(OnBluetoothManagerChangeAdapter adapter) {
                            adapter.onDescriptorWrite(descriptor);
                        }
                    });
                }


                // Restarts the inactivity timer, then hands the event to systemAdapter alone if
                // set, else to each adapter in list order.
                private void notifyAdapters(BluetoothAdapterNotifier notifier) {
                    updateTimeOutHandler();
                    if (systemAdapter != null) {
                        notifier.notify(systemAdapter);
                    } else {
                        for (OnBluetoothManagerChangeAdapter adapter : listOfAdapters) {
                            notifier.notify(adapter);
                        }
                    }
                }


            };

    public BluetoothGattCallback getGattCallback() {
        return gattCallback;
    }

    /**
     * The timeout goes to systemAdapter first, else to each listed adapter; only when nobody is
     * listening does it disconnect on its own.
     */
    public void onTimeOut() {
        if (systemAdapter != null) {
            systemAdapter.onTimeOut();
        } else if (listOfAdapters.size() != 0) {
            for (OnBluetoothManagerChangeAdapter adapter : listOfAdapters) {
                adapter.onTimeOut();
            }
        } else {
            forceDisconnect();
        }
    }

    /**
     * Disconnects only when a GATT is stored and Utils reports the stored device connected; the
     * GATT is not closed or cleared.
     */
    public void forceDisconnect() {
        BluetoothGatt gatt = glanceClockDevice.getGatt();
        if (gatt != null && Utils.gattIsConnected(context, glanceClockDevice.getDevice())) {
            gatt.disconnect();
        }
    }

    /**
     * Calls BluetoothGatt's non-public refresh method by reflection and returns its result. A
     * missing method or any failure in the call returns false.
     */
    public boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {

            Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                boolean refreshed = (Boolean) refresh.invoke(gatt);
                Log.e(TAG, "All okey");
                return refreshed;
            }
        } catch (Exception e) {
            Log.e(TAG, "An exception occured while refreshing device");
            Log.e(TAG, "Catch error");
        }
        return false;
    }


}
