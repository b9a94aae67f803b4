/*
 * Holds the connected clock's BluetoothDevice and BluetoothGatt and turns named operations, such
 * as reading the battery level or writing a scene, into calls on a ServiceManager. Each of these
 * returns the boolean the GATT call reports. A shared instance comes from getInstance. setGatt
 * must run before any read, write or notification method, since those use the ServiceManager that
 * setGatt creates and otherwise throw NullPointerException.
 */
package com.zentaren.glanceclock.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.UUID;

public class GlanceClockDevice {
  public BluetoothDevice device;
  private BluetoothGatt gatt;
  private ServiceManager serviceManager;

  private GlanceClockDevice() {

  }

  public static GlanceClockDevice getInstance() {
    return GlanceClockDeviceHolder.instance;
  }

  public void setDevice(BluetoothDevice device) {
    this.device = device;
  }

  /**
   * Builds a new ServiceManager that maps only the services this GATT lists at this moment;
   * services discovered later are not seen until setGatt runs again.
   */
  public void setGatt(BluetoothGatt gatt) {
    this.gatt = gatt;
    this.serviceManager = new ServiceManager(gatt);
  }

  public GlanceClockDevice(BluetoothDevice device) {
    this.device = device;
  }

  public BluetoothDevice getDevice() {
    return device;
  }

  public BluetoothGatt getGatt() {
    return gatt;
  }

  public boolean readSerialNumber() {
    return serviceManager.readCharacteristic("Serial");
  }

  public boolean readFirmwareRevision() {
    return serviceManager.readCharacteristic("Firmware");
  }

  public boolean readHardwareRevision() {
    return serviceManager.readCharacteristic("Hardware");
  }

  public boolean readSoftwareRevision() {
    return serviceManager.readCharacteristic("Software");
  }

  public boolean readManufactureName() {
    return serviceManager.readCharacteristic("Manufacture");
  }

  public boolean readBatteryLevel() {
    return serviceManager.readCharacteristic("Level");
  }

  public boolean readData() {
    return serviceManager.readCharacteristic("Data");
  }

  public boolean writeData(byte[] data) {
    return serviceManager.writeCharacteristic("Data", data);
  }

  public boolean writeDfuCommand(byte[] data) {
    return serviceManager.writeCharacteristic("Dfu", data);
  }

  public boolean readScene() {
    return serviceManager.readCharacteristic("Scene");
  }

  public boolean writeScene(byte[] data) {
    return serviceManager.writeCharacteristic("Scene", data);
  }

  public boolean readState() {
    return serviceManager.readCharacteristic("State");
  }

  public boolean writeState(byte[] data) {
    return serviceManager.writeCharacteristic("State", data);
  }

  /**
   * Turns on local notification delivery and writes the enable value to the first descriptor of
   * the State characteristic.
   */
  public boolean enableNotificationsForState() {
    return serviceManager.setCharacteristicNotification("State", true);
  }

  public boolean disableNotificationsForState() {
    return serviceManager.setCharacteristicNotification("State", false);
  }

  /**
   * Casts each byte straight to a char, so bytes 0x00 to 0x7F keep their code points while
   * negative bytes sign-extend; for example, 0xC3 becomes U+FFC3. Multi-byte UTF-8 text is not
   * decoded.
   */
  @NonNull
  public static String byteArrayToString(byte[] data) {
    StringBuilder resultString = new StringBuilder();

    for (byte dataElement : data) {
      resultString.append((char) dataElement);
    }
    return resultString.toString();
  }

  public String getCharacteristicName(String uuid) {
    return serviceManager.getCharacteristicName(uuid);
  }

  public boolean writeStateDescriptor(byte[] data) {
    return serviceManager.writeDescriptor("State", data);
  }

  public void setServices() {
    BluetoothGattService gattService = new BluetoothGattService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"), 0);
    List<BluetoothGattService> gattServiceList = gatt.getServices();
  }

  /**
   * The instance is created when this holder class is first initialized, which happens on the
   * first getInstance call.
   */
  private static class GlanceClockDeviceHolder {
    public static final GlanceClockDevice instance = new GlanceClockDevice();
  }

}
