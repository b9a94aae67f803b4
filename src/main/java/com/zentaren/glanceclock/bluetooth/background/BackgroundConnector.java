/*
 * Runs a Timer task every ten minutes, the first after ten, while the service exists. Each run
 * records a log event, reads the saved clock from preferences and logs its address. onCreate
 * schedules the task on the static timer and onDestroy cancels it.
 */
package com.zentaren.glanceclock.bluetooth.background;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.zentaren.glanceclock.bluetooth.GlanceClockDevice;
import com.zentaren.glanceclock.log_old.BluetoothEventMessage;
import com.zentaren.glanceclock.log_old.GlLog;
import com.zentaren.glanceclock.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

@Deprecated
public class BackgroundConnector extends Service {
    /**
     * 10 × 60 000 ms = 600 000 ms, used both as the first delay and as the period.
     */
    private static final int delay = 10 * 60000;
    /**
     * Static, so one Timer thread serves every instance. Each onCreate, including sticky restarts,
     * adds a repeating task to it, and onDestroy cancels that task.
     */
    private static Timer timer = new Timer();
    private static Timer timerForDisconnect = new Timer();
    /**
     * Kept so onDestroy can cancel this instance's task without cancelling the shared timer.
     */
    private TimerTask task;
    private GlanceClockDevice instance = GlanceClockDevice.getInstance();
    String TAG = getClass().getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        startService();

    }

    private void startService() {
        Log.e(TAG, "Connector service :-: connector started");
        timer.schedule(task = new TimerTask() {
            @Override
            public void run() {
                Log.e(TAG, "Service :-: bgconnector trying");
                // An exception escaping a TimerTask ends the Timer thread, so catching here keeps
                // the static timer running later tasks, including when the saved device comes back
                // null.
                try{

                    GlLog.getInstance().saveMessage( new BluetoothEventMessage(System.currentTimeMillis(), BluetoothEventMessage.Action.UNDEFINED, " TRY TO CONNECT FROM BACKGROUND CONNECTOR"));

                    BluetoothDevice deviceFromSharedPreferences = getDeviceFromSharedPreferences();

                    Log.e(TAG, "Service : " + deviceFromSharedPreferences.getAddress());

                }catch (Exception err){
                    Log.e(TAG, err.getMessage());
                }
            }}, delay, delay);

    }

    public BluetoothDevice getDeviceFromSharedPreferences() {
        Log.e(TAG, "getDeviceFromSharedPreferences ____---");
        SharedPreferences prefs = getBaseContext().getSharedPreferences("GlancePrefs", Context.MODE_PRIVATE);
        // Where BTManagerService passes null, missing data here gives the deserializer the string
        // "0".
        String result = prefs.getString("PairedClocks", "0"); //0 is the default value.
        BluetoothDevice device = Utils.deserializeFromJSON(result);
        return device;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        task.cancel();
        Log.e("Service", "bgconnector stopped");
    }

    /**
     * START_STICKY has the system recreate the service after it is killed, and onCreate then
     * schedules a new task.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
