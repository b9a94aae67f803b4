/*
 * Realm-persisted model of a device's descriptive strings: model, serial, firmware, hardware,
 * manufacturer and disX16. BtResponseMapper fills it, and DeviceInfoDao saves and reads it. The
 * constructor sets the primary key to "1", so objects saved with the default id share one row.
 */
package com.zentaren.glanceclock.bluetooth.bt2.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class GlDeviceInfo extends RealmObject {

    /**
     * copyToRealmOrUpdate uses this key to choose between updating an existing row and inserting a
     * new one.
     */
    @PrimaryKey
    private String id;

    private String disX16;
    private String model;
    private String serial;
    private String firmware;
    private String hardware;
    /**
     * This field has no getter or setter, so only toString reads it.
     */
    private String software;
    private String manufacture;

    public GlDeviceInfo() {
        id = "1";
    }

    public String getId(){
        return id;
    }

    public void setId(String id){
        this.id = id;
    }

    public void setDisX16(String disX16){
        this.disX16 = disX16;
    }

    public String getDisX16(){
        return disX16;
    }

    public String getModel(){
        return model;
    }

    public void setModel(String model){
        this.model = model;
    }

    public String getSerial(){
        return serial;
    }

    public void setSerial(String serial){
        this.serial = serial;
    }

    public String getFirmware(){
        return firmware;
    }

    public void setFirmware(String firmware){
        this.firmware = firmware;
    }

    public String getHardware(){
        return hardware;
    }

    public void setHardware(String hardware){
        this.hardware = hardware;
    }

    public String getManufacture(){
        return manufacture;
    }

    public void setManufacture(String manufacture){
        this.manufacture = manufacture;
    }

    @Override
    public String toString() {
        // The output is labelled GlDeviceInfoBtResponce and leaves out both id and disX16.
        return "GlDeviceInfoBtResponce{" +
                "model='" + model + '\'' +
                ", serial='" + serial + '\'' +
                ", firmware='" + firmware + '\'' +
                ", hardware='" + hardware + '\'' +
                ", software='" + software + '\'' +
                ", manufacture='" + manufacture + '\'' +
                '}';
    }
}
