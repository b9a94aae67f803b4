/*
 * Turns phone-state broadcasts into scenes on the clock, but only while the "private_mode" flag in
 * "GlancePrefs" is on. The caller's number is replaced by a matching contact name when one exists
 * and packed into a Glance Notice. On ringing, the notice is written as a call-scene packet over
 * the shared Rx BLE connection. Every other state writes a delete packet for scene 103 instead.
 * isStart and value record the last action, and the GATT callbacks in adapter reuse them to write
 * value once services are known and to enable state notifications after a write while a call is
 * ringing.
 */
package com.zentaren.glanceclock.activities.store.apps.calls;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zentaren.glanceclock.GlanceClockApplication;
import com.zentaren.glanceclock.bluetooth.GlanceClockDevice;
import com.zentaren.glanceclock.bluetooth.bt2.CharacteristicService;
import com.zentaren.glanceclock.bluetooth.listener.OnBluetoothManagerChangeAdapter;
import com.zentaren.glanceclock.log_old.GlLog;
import com.zentaren.glanceclock.log_old.UserEventMessage;
import com.zentaren.glanceclock.protobuf.ProtobufUtils;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;

import proto.sources.Glance;

public class CallsReceiver extends BroadcastReceiver {

    public static final String FILTER = "android.intent.action.PHONE_STATE";
    public static final String CALLS = "private_mode";
    /**
     * One service instance is created per receiver object and used for every write it makes.
     */
    CharacteristicService characteristicService = new CharacteristicService();

    /**
     * Set on each broadcast that gets past the flag check: true after ringing, false otherwise.
     * Only the adapter's onCharacteristicWrite reads it.
     */
    private boolean isStart;
    private byte[] value;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The default is false, so a missing key leaves the receiver inactive.
        boolean turnOn = context.getSharedPreferences("GlancePrefs", Context.MODE_PRIVATE).getBoolean(CALLS, false);
        if(turnOn) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

            String name = getContactName(number, context);
            // getContactName returns "" when no contact matches or the lookup fails. In that case
            // the raw number is kept. Otherwise the contact's display name is shown in its place.
            number = name.equals("") ? number : name;
            // Without call-log access, or for a hidden number, the broadcast carries no number:
            // the call then shows without one.
            byte[] bytes = getScene(number == null ? "" : number);

            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                Log.e("Lol", "Ringing");
            } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                Log.e("Lol", "idle");
            } else {
                Log.e("Lol", "ofhook");
            }
            // The call packet is built for every state, but it is sent only in the ringing branch
            // below.
            byte[] packet = ProtobufUtils.getCallScenePacket(bytes);
            // Only ringing shows the call scene. Both idle and off-hook remove scene 103, so
            // answering or ending a call clears it.
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                value = packet;
                log(value);
                isStart = true;
            } else {
                isStart = false;
                value = ProtobufUtils.getScenesDeletePacket(103);
                log(value);
            }

            // The subscription is not kept anywhere, so nothing cancels it, and errors are only
            // printed.
            characteristicService.writeData(prepareConnectionObservable(), value).subscribe(s ->{}, e -> e.printStackTrace());
        }
    }

    private Observable<RxBleConnection> prepareConnectionObservable() {
        return GlanceClockApplication.getRxConnection();
    }

    /**
     * Runs in this order: connect, find services, write value, and then, if a call is ringing,
     * enable state notifications.
     */
    private OnBluetoothManagerChangeAdapter adapter = new OnBluetoothManagerChangeAdapter() {
        @Override
        public void onGattConnected(BluetoothDevice device, BluetoothGatt gatt, int status) {
            super.onGattConnected(device, gatt, status);
            // Service discovery starts only when the GATT object has no services yet. Otherwise
            // the cached services go straight to the write step.
            if (gatt.getServices() == null || gatt.getServices().size() == 0) {
                gatt.discoverServices();
            } else onServicesDiscovered(gatt.getDevice(), gatt);
            GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Device connected"));
        }

        @Override
        public void onServicesDiscovered(BluetoothDevice device, BluetoothGatt gatt) {
            super.onServicesDiscovered(device, gatt);
            GlanceClockDevice.getInstance().setGatt(gatt);
            GlanceClockDevice.getInstance().writeData(value);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicWrite(characteristic);
            if (isStart) {
                GlanceClockDevice.getInstance().enableNotificationsForState();
            }
        }
    };

    private byte[] getScene(String number){
        Glance.Notice.Builder scene = Glance.Notice.newBuilder();

        // A null number was already turned into "", in which case the text holds only the leading
        // character.
        scene.setType(Glance.Animation.Wave).setSound(Glance.Sound.Alarm).addText(Glance.TextData.newBuilder().setModificators(129).setText("\u0081" + number));

        return scene.build().toByteArray();
    }

    private void log(byte[] bytes){
        StringBuilder stringBuilder = new StringBuilder();
        // Each byte is printed as a signed decimal followed by a space, so the bytes {8, -1}
        // become "8 -1 ".
        for (byte aByte : bytes) {
            stringBuilder.append(aByte).append(" ");
        }
        Log.e("Lol", stringBuilder.toString());
    }

    public String getContactName(final String phoneNumber, Context context)
    {
        // PhoneLookup finds contacts by phone number. Uri.encode escapes characters such as '+' so
        // the number fits in a path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};

        String contactName="";
        try {
            // Any exception, such as a missing contacts permission, leaves the result as "". Only
            // the first matching row is used.
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    contactName = cursor.getString(0);
                }
                cursor.close();
            }

        } catch (Exception ignored) {

        }

        return contactName;
    }
}
