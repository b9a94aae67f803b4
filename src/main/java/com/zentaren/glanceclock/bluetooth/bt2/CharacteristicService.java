/*
 * Reads and writes individual GATT characteristics of a connected clock over RxAndroidBle. Each
 * method resolves a characteristic UUID by name through Util, then maps every connection emitted
 * by the caller's connection observable to a read or write on that connection. Methods returning
 * Single keep only the first result via firstOrError, so they fail if the connection stream
 * completes without emitting; methods returning Observable yield one result per emitted
 * connection. Raw bytes become ints or strings through BtUtils, or a protobuf Settings message for
 * the Data characteristic.
 */
package com.zentaren.glanceclock.bluetooth.bt2;

import android.content.Context;

import com.zentaren.glanceclock.bluetooth.bt2.model.BtResponseMapper;
import com.zentaren.glanceclock.bluetooth.bt2.model.GlDeviceInfo;
import com.zentaren.glanceclock.bluetooth.bt2.util.BtUtils;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

import proto.sources.Glance;

public class CharacteristicService {

        private Context context;

        @Deprecated
        public CharacteristicService(Context ctx) {
            this.context = ctx;
        }

        public CharacteristicService() {
        }

        /**
         * Emits one decoded level per connection the source emits and does not complete by itself,
         * since the source connection stream stays open until the connection ends.
         */
        public Observable<Integer> readBatteryLevel(Observable<RxBleConnection> rxBleConnectionObservable) {
            UUID levelUUID = (new Util()).getCharacteristicFromName("Level");
            return rxBleConnectionObservable
                    .flatMapSingle(rxBleConnection -> rxBleConnection.readCharacteristic(levelUUID))
                    .map(bytes -> BtUtils.byteArrayToInt(bytes));
        }

        /**
         * firstOrError ends the chain after the first connection's read, so later connections from
         * the same source are ignored.
         */
        public Single<String> readFirmware(Observable<RxBleConnection> rxBleConnectionObservable) {
            UUID firmwareUUID = (new Util()).getCharacteristicFromName("Firmware");
            return rxBleConnectionObservable
                    .flatMapSingle(rxBleConnection -> rxBleConnection.readCharacteristic(firmwareUUID))
                    .map(bytes -> BtUtils.byteArrayToString(bytes))
                    .firstOrError();
        }
    /**
     * Reads the Software characteristic from the device-information group and decodes it as a
     * string, taking only the first connection's result.
     */
    public Single<String> readDisX16(Observable<RxBleConnection> rxBleConnectionObservable) {
        UUID softwareUUID = (new Util()).getCharacteristicFromName("Software");
        return rxBleConnectionObservable
                .flatMapSingle(rxBleConnection -> rxBleConnection.readCharacteristic(softwareUUID))
                .map(bytes -> BtUtils.byteArrayToString(bytes))
                .firstOrError();
    }

    /**
     * combineLatest emits only after all six reads have produced a value, so one failed or missing
     * read fails the whole result; DeviceInfoCombiner takes the arrays in exactly this source
     * order before BtResponseMapper converts the combined response.
     */
    @Deprecated
    public Single<GlDeviceInfo> readGlDeviceInfo(Observable<RxBleConnection> rxBleConnectionObservable){
        UUID modelUUID = (new Util()).getCharacteristicFromName("Model");
        UUID serialUUID = (new Util()).getCharacteristicFromName("Serial");
        UUID firmwareUUID = (new Util()).getCharacteristicFromName("Firmware");
        UUID hardwareUUID = (new Util()).getCharacteristicFromName("Hardware");
        UUID softwareUUID = (new Util()).getCharacteristicFromName("Software");
        UUID manufactureUUID = (new Util()).getCharacteristicFromName("Manufacture");

        return rxBleConnectionObservable
                .flatMap(rxBleConnection ->
                        Observable.combineLatest(
                                rxBleConnection.readCharacteristic(modelUUID).toObservable(),
                                rxBleConnection.readCharacteristic(serialUUID).toObservable(),
                                rxBleConnection.readCharacteristic(firmwareUUID).toObservable(),
                                rxBleConnection.readCharacteristic(hardwareUUID).toObservable(),
                                rxBleConnection.readCharacteristic(softwareUUID).toObservable(),
                                rxBleConnection.readCharacteristic(manufactureUUID).toObservable(),
                                DeviceInfoCombiner.INSTANCE))
                .firstOrError()
                .map(res -> new BtResponseMapper().map(res));
    }

        /**
         * Unlike readFirmware, this keeps the stream open and emits a firmware string for every
         * connection the source delivers.
         */
        public Observable<String> readFirmware2(Observable<RxBleConnection> rxBleConnectionObservable) {
            UUID firmwareUUID = (new Util()).getCharacteristicFromName("Firmware");
            return rxBleConnectionObservable
                    .flatMapSingle(rxBleConnection -> rxBleConnection.readCharacteristic(firmwareUUID))
                    .map(bytes -> BtUtils.byteArrayToString(bytes));
        }

        /**
         * A null source yields an error Single instead of throwing, so callers see the problem
         * through onError; the bytes are returned undecoded.
         */
        public Single<byte[]> readState(Observable<RxBleConnection> rxBleConnectionObservable) {
            if (rxBleConnectionObservable != null) {
                UUID stateUUID = (new Util()).getCharacteristicFromName("State");
                return rxBleConnectionObservable
                        .flatMapSingle(rxBleConnection -> rxBleConnection.readCharacteristic(stateUUID))
                        .firstOrError();
            } else {
                return Single.error(new Exception("rxBleConnectionObservable not exist"));
            }
        }

        /**
         * Glance.Settings.parseFrom throws on malformed bytes, and because the map function may
         * throw, that exception reaches the subscriber as an error rather than a crash.
         */
        public Single<Glance.Settings> readData(Observable<RxBleConnection> rxBleConnectionObservable){
                UUID dataUUID = (new Util()).getCharacteristicFromName("Data");
                return rxBleConnectionObservable
                        .flatMapSingle(rxBleConnection -> rxBleConnection.readCharacteristic(dataUUID))
                        .map(bytes -> Glance.Settings.parseFrom(bytes))
                        .firstOrError();

        }

        /**
         * Returns the Data characteristic's raw bytes once per connection, without the protobuf
         * parsing that readData applies.
         */
        public Observable<byte[]> readDataByteArray(Observable<RxBleConnection> rxBleConnectionObservable){
            UUID dataUUID = (new Util()).getCharacteristicFromName("Data");
            if(rxBleConnectionObservable != null){
                return rxBleConnectionObservable
                        .flatMapSingle(rxBleConnection -> rxBleConnection.readCharacteristic(dataUUID));
            }else {
                return Observable.error(new Exception("rxBleConnectionObservable not exist"));
            }

        }

        /**
         * The returned Single carries the bytes reported as written by RxAndroidBle for the first
         * connection; a null source still produces an error Single despite the annotation.
         */
        public Single<byte[]> writeData(@NotNull Observable<RxBleConnection> rxBleConnectionObservable, final byte[] bytes){
            UUID dataUUID = (new Util()).getCharacteristicFromName("Data");
            if(rxBleConnectionObservable != null){
                return rxBleConnectionObservable
                        .flatMapSingle(rxBleConnection -> rxBleConnection.writeCharacteristic(dataUUID, bytes ))
                        .firstOrError();
            }else {
                return Single.error(new Exception("rxBleConnectionObservable not exist"));
            }
        }

        /**
         * Serial strings are emitted per connection and the stream is not limited to the first
         * value.
         */
        public Observable<String> readSerial(Observable<RxBleConnection> rxBleConnectionObservable){
            UUID serialUUID = (new Util()).getCharacteristicFromName("Serial");
            return rxBleConnectionObservable
                    .flatMapSingle(rxBleConnection -> rxBleConnection.readCharacteristic(serialUUID))
                    .map(bytes -> BtUtils.byteArrayToString(bytes));
        }
}
