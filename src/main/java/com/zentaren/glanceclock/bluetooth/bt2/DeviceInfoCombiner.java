/*
 * Stateless singleton function passed to combineLatest that packs six device-information byte
 * arrays into one GlDeviceInfoBtResponce, keeping the parameter order model, serial, firmware,
 * hardware, software and manufacture.
 */
package com.zentaren.glanceclock.bluetooth.bt2;

import com.zentaren.glanceclock.bluetooth.bt2.model.GlDeviceInfoBtResponce;

import io.reactivex.functions.Function6;

public final class DeviceInfoCombiner implements Function6<byte[], byte[], byte[], byte[], byte[], byte[], GlDeviceInfoBtResponce> {
    public static final DeviceInfoCombiner INSTANCE;

    private DeviceInfoCombiner() {
    }

    /**
     * All six parameters share the type byte[], so a mismatch with the source order in
     * combineLatest still compiles and silently swaps fields.
     */
    @Override
    public final GlDeviceInfoBtResponce apply(byte[] model, byte[] serial, byte[] firmware, byte[] hardware, byte[] software, byte[] manufacture) {
        return new GlDeviceInfoBtResponce(model,  serial,  firmware,  hardware,  software,  manufacture);
    }

    static {
        INSTANCE = new DeviceInfoCombiner();
    }
}
