/*
 * Holds two UUID strings as shared constants: the first equals the State characteristic UUID in
 * Util and the second equals the Model characteristic UUID.
 */
package com.zentaren.glanceclock.bluetooth.bt2;

public class BtData {
        public final static String SERVICE_STATE_UID = "5075fc78-1e0e-11e7-93ae-92361f002671";
        public final static String SERVICE_MODEL_UID = "00002a24-0000-1000-8000-00805f9b34fb";
}
