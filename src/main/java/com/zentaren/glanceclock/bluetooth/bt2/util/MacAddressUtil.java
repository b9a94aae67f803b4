package com.zentaren.glanceclock.bluetooth.bt2.util;

public class MacAddressUtil {

    /**
     * Adds 1 to the last two hex digits only, with no carry into earlier octets.
     * "AA:BB:CC:DD:EE:0F" gives "AA:BB:CC:DD:EE:10", "...:01" gives "...:02" and "...:FF" wraps to
     * "...:00". Non-hex input throws NumberFormatException.
     */
    public static String macAddresIncrement(String macAddress) {
        String LSB = null;

        if(macAddress.length() > 2)
            LSB = macAddress.substring(macAddress.length() - 2);
        else
            LSB = macAddress;

        int n = Integer.parseInt(LSB, 16) + 1;

        String macAddressHex = String.format("%02x", n & 0xFF);
        String result = macAddress.substring(0, macAddress.length() - 2) + macAddressHex.toUpperCase();

        return result;
    }

}
