package com.zentaren.glanceclock.helper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

public class PreferenceHelper {
    private Context context;

    public PreferenceHelper(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds a BluetoothDevice with Gson from the JSON under "PairedClocks" in "GlancePrefs".
     * Returns null when nothing is stored.
     */
    public BluetoothDevice getDevice(){
            //gets the data stored in sharedPreferences
            SharedPreferences mPrefs = context.getSharedPreferences("GlancePrefs", Context.MODE_PRIVATE);
            //gets the previously stored value, or null if there is none
            String json = mPrefs.getString("PairedClocks", null);
            Gson gson = new Gson();
            Log.i("@@@", "PreferenceHelper device="+json);
            return gson.fromJson(json, BluetoothDevice.class);
    }

    /**
     * Performs the same read as getDevice: stored JSON in, BluetoothDevice or null out. No
     * preference is written here.
     */
    public BluetoothDevice readDevice(){
        //gets the data stored in sharedPreferences
        SharedPreferences mPrefs = context.getSharedPreferences("GlancePrefs", Context.MODE_PRIVATE);
        //gets the previously stored value, or null if there is none
        String json = mPrefs.getString("PairedClocks", null);
        Gson gson = new Gson();
        Log.i("@@@", "PreferenceHelper device="+json);
        return gson.fromJson(json, BluetoothDevice.class);
    }

}
