/*
 * Request body identifying a clock by numeric id and serial number, with a nested device_info
 * object describing it.
 */
package com.zentaren.glanceclock.net.entity.rqt;

import com.google.gson.annotations.SerializedName;

public class ClockInfoRequest {



    @SerializedName("id")
    public int id;
    @SerializedName("serial_number")
    public String serialNumber;
    @SerializedName("device_info")
    public DeviceInfo deviceInfo;



    /**
     * Keys inside device_info are camelCase, unlike the snake_case keys of the outer object, and
     * each one matches its field name.
     */
    private class DeviceInfo{
        @SerializedName("firmwareRevision")
        public String firmwareRevision;
        @SerializedName("softwareRevision")
        public String softwareRevision;
        @SerializedName("hardwareRevision")
        public String hardwareRevision;
        @SerializedName("serialNumber")
        public String serialNumber;
        @SerializedName ("name")
        public String name;
    }


}
