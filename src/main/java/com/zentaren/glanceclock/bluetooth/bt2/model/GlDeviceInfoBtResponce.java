/*
 * Holds the six raw byte arrays read for a device's information fields until BtResponseMapper
 * turns them into strings. The constructor keeps the arrays as passed, and the getters return the
 * same arrays without copying, so later changes by a caller show through.
 */
package com.zentaren.glanceclock.bluetooth.bt2.model;

public class GlDeviceInfoBtResponce {

    private byte[] modelBytes;
    private byte[] serialBytes;
    private byte[] firmwareBytes;
    private byte[] hardwarebytes;
    /**
     * The mapper stores this in GlDeviceInfo's disX16 field rather than its software field.
     */
    private byte[] softwareBytes;
    private byte[] manufactureBytes;

    /**
     * Arguments must come in the order model, serial, firmware, hardware, software, manufacturer;
     * all are byte arrays, so swapped arguments still compile.
     */
    public GlDeviceInfoBtResponce(byte[] modelBytes, byte[] serialBytes, byte[] firmwareBytes,
                                  byte[] hardwarebytes, byte[] softwareBytes, byte[] manufactureBytes) {
        this.modelBytes = modelBytes;
        this.serialBytes = serialBytes;
        this.firmwareBytes = firmwareBytes;
        this.hardwarebytes = hardwarebytes;
        this.softwareBytes = softwareBytes;
        this.manufactureBytes = manufactureBytes;
    }

    public byte[] getModelBytes(){
        return modelBytes;
    }

    public byte[] getSerialBytes(){
        return serialBytes;
    }

    public byte[] getFirmwareBytes(){
        return firmwareBytes;
    }

    public byte[] getHardwarebytes(){
        return hardwarebytes;
    }

    public byte[] getSoftwareBytes(){
        return softwareBytes;
    }

    public byte[] getManufactureBytes(){
        return manufactureBytes;
    }
}
