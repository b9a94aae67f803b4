/*
 * Maps short readable names to Bluetooth GATT UUIDs for the clock's services and characteristics.
 * Static tables are filled once when the class loads: service names to UUID strings,
 * characteristic names to UUID strings, and characteristic names to the name of the service they
 * belong to. Callers pass a characteristic name such as "Level" and receive the parsed UUID, so
 * the names must match the table keys exactly, including letter case.
 */
package com.zentaren.glanceclock.bluetooth.bt2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Util {
        private Map<String, BluetoothGattService> services;
        private BluetoothGatt gatt;

        /**
         * Keys are the service names DIS, BS, GS1 and GS2 that servicesForCharacteristics values
         * refer to.
         */
        private static Map<String, String> uuidNames = new HashMap<>();

        private static Map<String, String> characteristicNames = new HashMap<>();

        /**
         * Maps each characteristic name to a key of uuidNames, for example "Data" to "GS1".
         */
        private static Map<String, String> servicesForCharacteristics = new HashMap<>();

        static {
            // Service Id
            uuidNames.put("DIS", "0000180a-0000-1000-8000-00805f9b34fb");
            uuidNames.put("BS", "0000180f-0000-1000-8000-00805f9b34fb");

            uuidNames.put("GS1", "5075f606-1e0e-11e7-93ae-92361f002671");

            uuidNames.put("GS2", "8e400001-f315-4f60-9fb8-838830daea50");


            //Characteristic DIS
            characteristicNames.put("Model", "00002a24-0000-1000-8000-00805f9b34fb");
            // DIS entries use standard 16-bit ids expanded into the Bluetooth base UUID form
            // 0000xxxx-0000-1000-8000-00805f9b34fb.
            servicesForCharacteristics.put("Model", "DIS");
            characteristicNames.put("Serial", "00002a25-0000-1000-8000-00805f9b34fb");
            servicesForCharacteristics.put("Serial", "DIS");
            characteristicNames.put("Firmware", "00002a26-0000-1000-8000-00805f9b34fb");
            servicesForCharacteristics.put("Firmware", "DIS");
            characteristicNames.put("Hardware", "00002a27-0000-1000-8000-00805f9b34fb");
            servicesForCharacteristics.put("Hardware", "DIS");
            characteristicNames.put("Software", "00002a28-0000-1000-8000-00805f9b34fb");
            servicesForCharacteristics.put("Software", "DIS");
            characteristicNames.put("Manufacture", "00002a29-0000-1000-8000-00805f9b34fb");
            servicesForCharacteristics.put("Manufacture", "DIS");

            //Characteristic Battery Level
            characteristicNames.put("Level", "00002a19-0000-1000-8000-00805f9b34fb");
            servicesForCharacteristics.put("Level", "BS");

            //Characteristic GS1
            characteristicNames.put("Data", "5075fb2e-1e0e-11e7-93ae-92361f002671");
            servicesForCharacteristics.put("Data", "GS1");

            characteristicNames.put("Scene", "5075ffac-1e0e-11e7-93ae-92361f002671");
            servicesForCharacteristics.put("Scene", "GS1");

            // This UUID equals BtData.SERVICE_STATE_UID and is the one StateObserverHelper
            // subscribes to for notifications.
            characteristicNames.put("State", "5075fc78-1e0e-11e7-93ae-92361f002671");
            servicesForCharacteristics.put("State", "GS1");
        }

        /**
         * The result comes only from characteristicNames; "Level", for example, resolves to the
         * UUID 00002a19-0000-1000-8000-00805f9b34fb.
         */
        public UUID getCharacteristicFromName(String characteristicName){
            String serviceName = servicesForCharacteristics.get(characteristicName);

            return getCharacteristicUUID(characteristicName);
        }


        /**
         * An unknown or differently cased name makes the map return null, and UUID.fromString then
         * throws NullPointerException.
         */
        private  UUID getCharacteristicUUID(String characteristic){
            return UUID.fromString(characteristicNames.get(characteristic));
        }

        public void readFirmwareRevision(){
        }
}
