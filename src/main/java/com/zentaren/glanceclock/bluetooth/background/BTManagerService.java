/*
 * Keeps one BLE connection to a saved clock alive from a background Service and fans GATT events
 * out to listeners. onCreate reads the saved device from preferences and connects on a worker
 * thread while a 15 s timer runs on its own HandlerThread. If no connection stops that timer,
 * scanning restarts and the next scan result is tried. Every GATT callback goes to the system
 * adapter if one is set, otherwise to every registered adapter, and resets a 60 s idle timer whose
 * expiry leads to onTimeOut. The isConnected and isRetryConnect flags are written from scan, GATT
 * and timer threads and decide when a scan result starts a new attempt.
 */
package com.zentaren.glanceclock.bluetooth.background;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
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
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zentaren.glanceclock.bluetooth.BTScanner;
import com.zentaren.glanceclock.bluetooth.BluetoothAdapterNotifier;
import com.zentaren.glanceclock.bluetooth.GlanceClockDevice;
import com.zentaren.glanceclock.bluetooth.listener.OnBluetoothManagerChangeAdapter;
import com.zentaren.glanceclock.log_old.BluetoothEventMessage;
import com.zentaren.glanceclock.log_old.GlLog;
import com.zentaren.glanceclock.log_old.UserEventMessage;
import com.zentaren.glanceclock.protobuf.ProtobufUtils;
import com.zentaren.glanceclock.utils.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class BTManagerService extends Service {

    private static final String TAG = BTManagerService.class.getSimpleName();

    /**
     * 60 000 ms, used twice: as the idle period in updateTimeOutHandler and as the scan duration
     * passed to BTScanner.startScanning.
     */
    private static final int TIMEOUT = 60 * 1000;
    /**
     * Passed to the scanner's stopScanning by close(), where stopScanning() passes 0 instead.
     */
    private static final int CLOSING = 2;
    /**
     * Set in both onCreate and onStartCommand so other code can reach the running service without
     * binding to it.
     */
    public static BTManagerService btManagerService;

    private BTScanner scanner;
    private Context context;
    /**
     * Created in onCreate, so addAdapter, scan results and GATT callbacks must not run before the
     * service is created.
     */
    private List<OnBluetoothManagerChangeAdapter> listOfAdapters;

    private GlanceClockDevice glanceClockDevice = GlanceClockDevice.getInstance();
    /**
     * Main-looper handler made in onCreate; it carries only the idle-timeout runnable.
     */
    private Handler handler;
    private Runnable runnableForTimeout;
    /**
     * When set, it receives GATT events and timeouts instead of listOfAdapters, while scan results
     * and bond events still go only to the list.
     */
    private OnBluetoothManagerChangeAdapter systemAdapter;

    /**
     * True from STATE_CONNECTED, or from discoverServices with cached services, until
     * STATE_DISCONNECTED.
     */
    public boolean isConnected = false;
    /**
     * When true and isConnected is false, the next scan result starts a connection attempt.
     */
    public boolean isRetryConnect = false;
    /**
     * Created lazily by the first startConnectionTimer and reused afterwards; this class never
     * quits the thread.
     */
    HandlerThread connctionHandlerThread;
    Handler connctionHandler;
    /**
     * Records the DFU flag of the last startScanning call.
     */
    public boolean isDFUScanning = false;

    /**
     * Queues a timeout message 15 s ahead without removing earlier ones, so each call before
     * stopConnectionTimer adds its own pending timeout. The thread is started before the handler
     * is built because the handler needs its looper.
     */
    public void startConnectionTimer() {
        Log.e(TAG, "-->> startConnectionTimer --");

        if (connctionHandlerThread == null) {
            connctionHandlerThread = new HandlerThread("connectionTimer");
            connctionHandlerThread.start();
        }

        if (connctionHandler == null) {
            connctionHandler = new Handler(connctionHandlerThread.getLooper(), connectionTimeoutCallback);
        }
        connctionHandler.sendEmptyMessageDelayed(0, RETRY_CONNECT_DELAY);
    }

    /**
     * Drops every pending timeout message; it does nothing if no timer was ever started, since the
     * handler is still null then.
     */
    public void stopConnectionTimer() {
        Log.e(TAG, "-->> stopConnectionTimer <<--");
        if (connctionHandler != null) {
            connctionHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs on the "connectionTimer" thread when no connection cancelled the timer within 15 s:
     * scanning is restarted from scratch, and its next result is taken for a new attempt.
     */
    Handler.Callback connectionTimeoutCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // The flag is set before restarting so the first result of the new scan triggers
            // connectGatt. Returning false lets Handler.handleMessage run as well, which does
            // nothing for a plain Handler.
            isRetryConnect = true;
            stopScanning();
            reStartScanning();
            return false;
        }
    };

    /**
     * Runs for each scan result from BTScanner; every registered adapter sees each found device
     * whether or not a reconnect is pending.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();

            Log.e(TAG, "Device name : " + device.getName());
            Log.e(TAG, "Device Address : " + device.getAddress());

            for (OnBluetoothManagerChangeAdapter adapter : listOfAdapters) {
                adapter.onDeviceFound(result.getDevice());
            }

            // isRetryConnect is cleared before connecting, so later results from the same scan do
            // not start a second attempt. It is set again on STATE_DISCONNECTED and when the 15 s
            // timer runs out.
            if (!isConnected && isRetryConnect) {
                if (result.getDevice() != null) {
                    Log.e(TAG, "--> result.getDevice() re connect---");
                    // The timer starts before connecting, so an attempt that never reports back
                    // still leads to a fresh scan after 15 s.
                    startConnectionTimer();
                    isRetryConnect = false;
                    connectGatt(result.getDevice(), false);
                } else {
                    Log.e(TAG, "--> result.getDevice() null at reConnect--");
                }

            } else {
                Log.e(TAG, " !isConnected && isRetryConnect ::: false");
            }

        }
    };

    /**
     * Shared by connectGatt and returned by getGattCallback and getDefaultGattCallback, so clients
     * that connect with it get the same fan-out and timer handling.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            // Every state change, including intermediate ones, pushes the 60 s idle timeout back.
            updateTimeOutHandler();

            // Any state other than STATE_CONNECTED, for example connecting, is logged as
            // "Disconnected", but only the connected and disconnected states are acted on below.
            String state = newState == BluetoothProfile.STATE_CONNECTED ? "Connected" : "Disconnected";
            Log.e(TAG, "onConnectionStateChange:--::-- " + state);
            if (newState == BluetoothProfile.STATE_CONNECTED) {

                // Scanning stops once linked, so later scan results cannot start a second
                // connection.
                stopScanning();
                Log.e(TAG, "Device connected");
                // connectingDevice is whatever the last connectGatt(device, autoConnect) call
                // recorded, not gatt.getDevice().
                GlanceClockDevice.getInstance().setDevice(connectingDevice);

                // Cancels the 15 s timer so a successful link is not followed by a rescan.
                stopConnectionTimer();
                isConnected = true;
                isRetryConnect = false;
                notifyAdapters(new BluetoothAdapterNotifier() {
                    @Override
                    public void notify(OnBluetoothManagerChangeAdapter adapter) {
                        BluetoothEventMessage bluetoothEventMessage = new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.CONNECT_GATT, "Gatt connected " + gatt.toString());
                        GlLog.getInstance().saveMessage(bluetoothEventMessage);
                        adapter.onGattConnected(gatt.getDevice(), gatt, status);
                    }
                });
                // If Android already holds the services for this gatt, the handler is called
                // directly with the connect status instead of waiting for a discovery round.
                if (gatt.getServices() != null && gatt.getServices().size() != 0) {
                    onServicesDiscovered(gatt, status);
                } else {
                    gatt.discoverServices();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.e(TAG, "----------STATE_DISCONNECTED----------");
                isConnected = false;
                // The flag is set before the scan restarts, so the first device the scan reports
                // is connected to; the old 15 s timer is stopped and onScanResult starts a new one
                // for that attempt.
                isRetryConnect = true;
                notifyAdapters(new BluetoothAdapterNotifier() {
                    @Override
                    public void notify(OnBluetoothManagerChangeAdapter adapter) {
                        Log.e(TAG, "Device not connected");
                        BluetoothEventMessage bluetoothEventMessage = new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.DISCONNECT_GATT, "Gatt disconnected " + gatt.toString());
                        GlLog.getInstance().saveMessage(bluetoothEventMessage);
                        adapter.onGattDisconnected(gatt.getDevice(), gatt, status);
                        GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Error. GATT disconnected."));
                    }
                });
                stopConnectionTimer();
                reStartScanning();
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            Log.e(TAG, "onServicesDiscovered");
            // Stores the gatt in the shared device object before adapters run; forceDisconnect
            // later reads it from there.
            GlanceClockDevice.getInstance().setGatt(gatt);
            notifyAdapters(new BluetoothAdapterNotifier() {
                @Override
                public void notify(OnBluetoothManagerChangeAdapter adapter) {
                    BluetoothEventMessage bluetoothEventMessage = new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.DISCOVERING, "Services discovered " + gatt.toString());
                    GlLog.getInstance().saveMessage(bluetoothEventMessage);
                    adapter.onServicesDiscovered(gatt.getDevice(), gatt);
                }
            });

        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            Log.e(TAG, "onCharacteristicRead");
            notifyAdapters(new BluetoothAdapterNotifier() {
                @Override
                public void notify(OnBluetoothManagerChangeAdapter adapter) {
                    BluetoothEventMessage bluetoothEventMessage = new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.READ, "Characteristic read "
                            + GlanceClockDevice.getInstance().getCharacteristicName(characteristic.getUuid().toString())
                            + "\n Value: " + ProtobufUtils.byteArrayToString(characteristic.getValue()));
                    GlLog.getInstance().saveMessage(bluetoothEventMessage);
                    adapter.onCharacteristicRead(characteristic);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.e(TAG, "onCharacteristicWrite");
            notifyAdapters(new BluetoothAdapterNotifier() {
                @Override
                public void notify(OnBluetoothManagerChangeAdapter adapter) {
                    BluetoothEventMessage bluetoothEventMessage = new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.WRITE, "Characteristic write "
                            + GlanceClockDevice.getInstance().getCharacteristicName(characteristic.getUuid().toString())
                            + "\n Value: " + ProtobufUtils.byteArrayToString(characteristic.getValue()));
                    GlLog.getInstance().saveMessage(bluetoothEventMessage);
                    adapter.onCharacteristicWrite(characteristic);

                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.e(TAG, "onCharacteristicChanged");
            notifyAdapters(new BluetoothAdapterNotifier() {
                @Override
                public void notify(OnBluetoothManagerChangeAdapter adapter) {
                    BluetoothEventMessage bluetoothEventMessage = new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.READ, "Characteristic changed "
                            + GlanceClockDevice.getInstance().getCharacteristicName(characteristic.getUuid().toString())
                            + "\n Value: " + ProtobufUtils.byteArrayToString(characteristic.getValue()));
                    GlLog.getInstance().saveMessage(bluetoothEventMessage);
                    adapter.onCharacteristicChange(characteristic);
                }
            });

        }

        @Override
        public void onDescriptorRead(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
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
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.e(TAG, "onDescriptorWrite");

            notifyAdapters(new BluetoothAdapterNotifier() {
                @Override
                public void notify(OnBluetoothManagerChangeAdapter adapter) {
                    adapter.onDescriptorWrite(descriptor);
                }
            });
        }

        // Every forwarded event counts as activity and resets the idle timer. The system adapter,
        // when set, replaces the whole list for this event. An exception from a list adapter ends
        // the loop and is swallowed, so adapters after it miss that event; one thrown by the
        // system adapter is not caught.
        private void notifyAdapters(BluetoothAdapterNotifier adapterNotifier) {
            updateTimeOutHandler();
            if (systemAdapter != null) {
                adapterNotifier.notify(systemAdapter);
                return;
            }
            try {
                for (OnBluetoothManagerChangeAdapter adapter : listOfAdapters) {
                    adapterNotifier.notify(adapter);
                }
            } catch (Exception err) {
            }
        }
    };

    /**
     * Returns false when the device has no Bluetooth adapter or Bluetooth is off.
     */
    private boolean isBtAdapterEnable() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        return (btAdapter != null && btAdapter.isEnabled());
    }


    /**
     * No duplicate check: an adapter added twice is notified twice, and removeAdapter takes out
     * only its first occurrence.
     */
    public void addAdapter(OnBluetoothManagerChangeAdapter adapter) {
        listOfAdapters.add(adapter);
    }

    public void setSystemAdapter(OnBluetoothManagerChangeAdapter adapter) {
        systemAdapter = adapter;
    }

    public void removeSystemAdapter() {
        systemAdapter = null;
    }

    public void removeAdapter(OnBluetoothManagerChangeAdapter adapter) {
        listOfAdapters.remove(adapter);
    }

    /**
     * Returns the live list itself, so changes made by the caller change who is notified.
     */
    public List<OnBluetoothManagerChangeAdapter> getListOfAdapters() {
        return listOfAdapters;
    }

    /**
     * Does nothing while Bluetooth is off or absent. The scanner is built once with this service's
     * callback and list and then reused, so later calls only pass the 60 s duration and a new DFU
     * flag.
     */
    public void startScanning(boolean isDFUScanning) {
        if (!isBtAdapterEnable()) {
            Log.e(TAG, "btAdapter null---");
            return;
        }

        this.isDFUScanning = isDFUScanning;
        Log.e(TAG, "===startScanning---");
        if (scanner == null)
            scanner = new BTScanner(scanCallback, listOfAdapters);

        scanner.startScanning(TIMEOUT, isDFUScanning);

        GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Start scanning (time 60 seconds)"));

    }


    /**
     * Acts only while Bluetooth is on; if no scanner exists yet, only the stop message is logged.
     */
    public void stopScanning() {
        if (isBtAdapterEnable()) {
            if (scanner != null)
                scanner.stopScanning(0);

            GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Stop scanning."));

        }
    }

    /**
     * Registers on the given context, while detachBondReceiver unregisters from the service
     * context; createBond passes the service context, so both use the same one there.
     */
    public void attachBondReceiver(Context context) {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        context.registerReceiver(receiverForBonding, filter);
    }

    public void detachBondReceiver() {
        context.unregisterReceiver(receiverForBonding);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so the try
     * lets close reach the scanner whether or not a bond was pending.
     */
    public void close() {

        try {
            detachBondReceiver();
        } catch (Exception err) {
        }
        if (scanner != null)
            scanner.stopScanning(CLOSING);
    }


    /**
     * Reacts only to the final bonded and none states; BOND_BONDING broadcasts leave it
     * registered. Listeners are told after 300 ms through a handler on the thread running
     * onReceive, and the receiver then unregisters itself.
     */
    private BroadcastReceiver receiverForBonding = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Log.e(TAG, "bonded");
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                BluetoothEventMessage bluetoothEventMessage = new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.BONDING, "Device bonded " + device.getAddress());
                GlLog.getInstance().saveMessage(bluetoothEventMessage);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (OnBluetoothManagerChangeAdapter adapter : listOfAdapters) {
                            adapter.onDeviceBonded(device);
                        }
                    }
                }, 300);
                context.unregisterReceiver(this);
            } else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                BluetoothEventMessage bluetoothEventMessage = new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.UNBONDING, "Device unbonded " + device.getAddress());
                GlLog.getInstance().saveMessage(bluetoothEventMessage);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (OnBluetoothManagerChangeAdapter adapter : listOfAdapters) {
                            adapter.onDeviceBondedCrash(device);
                        }
                    }
                }, 300);
                context.unregisterReceiver(this);
            }
        }
    };

    /**
     * The receiver is registered before the bond starts so no state broadcast is missed; returns
     * what BluetoothDevice.createBond returns, false when the bond could not be started.
     */
    public boolean createBond(BluetoothDevice device) {
        attachBondReceiver(context);
        return device.createBond();
    }

    /**
     * Reads the clock saved under "PairedClocks" in the private "GlancePrefs" file; with nothing
     * saved, null is passed to the deserializer.
     */
    public BluetoothDevice getDeviceFromSharedPreferences() {
        SharedPreferences prefs = context.getSharedPreferences("GlancePrefs",
                Context.MODE_PRIVATE);
        String result;

        result = prefs.getString("PairedClocks", null);//default: null
        BluetoothDevice tmpDevice = Utils.deserializeFromJSON(result);
        return tmpDevice;
    }

    /**
     * connectingDevice is set on the calling thread before the worker starts, so the
     * STATE_CONNECTED handler can read it; the BluetoothGatt returned by connectGatt is dropped
     * and reaches clients only through the callbacks.
     */
    public void connectGatt(BluetoothDevice device, boolean autoConnect) {
        connectingDevice = device;
        new Thread(new Runnable() {
            @Override
            public void run() {
                device.connectGatt(context, autoConnect, gattCallback);
            }
        }).start();
    }

    /**
     * Connects on the calling thread and logs "Device connected" before any result is known.
     */
    @Deprecated
    public BluetoothGatt connectGatt(BluetoothDevice device, Context context, boolean autoConnect) {
        GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Device connected."));
        return device.connectGatt(context, autoConnect, gattCallback);
    }

    /**
     * Uses the caller's callback, so this class's adapter fan-out, idle timer and retry flags do
     * not apply to that connection.
     */
    @Deprecated
    public BluetoothGatt connectGatt(BluetoothDevice device, Context context, boolean autoConnect, BluetoothGattCallback gattCallback) {
        GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Device connected."));
        return device.connectGatt(context, autoConnect, gattCallback);
    }


    /**
     * With services already cached, it replays onServicesDiscovered with status 0 (GATT_SUCCESS)
     * and marks the link connected; otherwise discovery starts and the real callback follows. A
     * null gatt reaches the else branch, and the exception is swallowed, so nothing happens.
     */
    public void discoverServices(BluetoothGatt gatt) {

        try {
            GlanceClockDevice.getInstance().setDevice(connectingDevice);

            if (gatt != null && gatt.getServices() != null && gatt.getServices().size() != 0) {
                BluetoothEventMessage bluetoothEventMessage = new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.UNDEFINED, " ALREADY DISCOVERED");
                GlLog.getInstance().saveMessage(bluetoothEventMessage);
                gattCallback.onServicesDiscovered(gatt, 0);
                isConnected = true;
                isRetryConnect = false;
            } else {
                BluetoothEventMessage bluetoothEventMessage = new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.UNDEFINED, " START DISCOVERING");
                GlLog.getInstance().saveMessage(bluetoothEventMessage);
                gatt.discoverServices();
            }
        } catch (Exception err) {

        }

    }

    public BluetoothDevice connectingDevice;

    public BluetoothGattCallback getDefaultGattCallback() {
        return gattCallback;
    }

    /**
     * Removing and reposting means onTimeOut fires only after 60 s with no GATT event, since each
     * event restarts the count. The handler is created in onCreate, so this needs the service to
     * exist.
     */
    public void updateTimeOutHandler() {
        Log.e(TAG, "Timer update");
        handler.removeCallbacks(runnableForTimeout);
        handler.postDelayed(runnableForTimeout, TIMEOUT);
    }

    public BluetoothGattCallback getGattCallback() {
        return this.gattCallback;
    }

    /**
     * A system adapter takes priority, then all list adapters; only with no listener at all does
     * the service drop the link itself.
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
     * Disconnects only if a gatt was stored by onServicesDiscovered and the helper reports the
     * stored device connected.
     */
    public void forceDisconnect() {
        BluetoothGatt gatt = glanceClockDevice.getGatt();
        if (gatt != null && Utils.gattIsConnected(context, glanceClockDevice.getDevice())) {
            gatt.disconnect();
        }
    }

    /**
     * Calls BluetoothGatt's hidden refresh method by reflection to clear Android's cached
     * services. getMethod throws rather than returning null when the method is absent, so any
     * failure ends in the catch and returns false.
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

    class ConnectThread implements Runnable {


        @Override
        public void run() {


        }
    }

    /**
     * Same-process clients cast the binder to LocalBinder and call getService to get this instance
     * directly.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class LocalBinder extends Binder {
        public BTManagerService getService() {
            return BTManagerService.this;
        }
    }

    private Binder mBinder = new LocalBinder();

    /**
     * START_STICKY asks the system to recreate the service after it is killed, and onCreate then
     * tries to reconnect again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "--------onStartCommand----->>");
        btManagerService = this;
        return Service.START_STICKY;
    }

    /**
     * The fields must be set before reConnectDevice, since connectGatt, the preferences read and
     * the timers use context, handler and the adapter list.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "--------onCreate()----->>");
        isConnected = false;
        context = this;

        btManagerService = this;
        handler = new Handler();
        listOfAdapters = new ArrayList<>();
        runnableForTimeout = () -> onTimeOut();

        reConnectDevice();

    }

    /**
     * 15 000 ms: how long an attempt may stay silent before the timer restarts scanning.
     */
    private final long RETRY_CONNECT_DELAY = 15 * 1000;

    /**
     * With no saved device, neither a timer nor a connection is started.
     */
    public void reConnectDevice() {
        BluetoothDevice btDevice = getDeviceFromSharedPreferences();

        if (btDevice != null) {
            Log.e(TAG, "--> btDevice re connect---");
            startConnectionTimer();
            connectGatt(btDevice, false);
        } else {
            Log.e(TAG, "--> btDevice null when reConnect--");
        }
    }

    /**
     * Always restarts in normal mode, with the DFU flag false.
     */
    public void reStartScanning() {
        startScanning(false);
    }


    /**
     * Only logs; scanning and the bond receiver are stopped only through close().
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestory call");
    }


}
