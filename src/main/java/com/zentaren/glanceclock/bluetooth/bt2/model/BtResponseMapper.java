/*
 * Builds a new GlDeviceInfo from the raw byte arrays of a GlDeviceInfoBtResponce, turning each
 * array into a string with BtUtils.byteArrayToString.
 */
package com.zentaren.glanceclock.bluetooth.bt2.model;

import com.zentaren.glanceclock.bluetooth.bt2.util.BtUtils;

public class BtResponseMapper {

    public GlDeviceInfo map(GlDeviceInfoBtResponce model){
        // The new object carries the default id "1", so saving it through DeviceInfoDao updates
        // the single stored record.
        GlDeviceInfo result = new GlDeviceInfo();
        result.setModel(BtUtils.byteArrayToString(model.getModelBytes()));
        result.setSerial(BtUtils.byteArrayToString(model.getSerialBytes()));
        result.setFirmware(BtUtils.byteArrayToString(model.getFirmwareBytes()));
        result.setHardware(BtUtils.byteArrayToString(model.getHardwarebytes()));
        // The software bytes go into the disX16 field, and the software field is left unset.
        result.setDisX16(BtUtils.byteArrayToString(model.getSoftwareBytes()));
        result.setManufacture(BtUtils.byteArrayToString(model.getManufactureBytes()));
        return result;
    }

}
