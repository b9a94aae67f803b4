/*
 * Resolves short names such as "State" or "Level" to GATT characteristics of a connected device
 * and performs reads, writes and notification setup on them. Three static tables, shared by every
 * instance, map a service short name to its UUID, a characteristic name to its UUID, and a
 * characteristic name to its service short name. Each instance keeps its own map from the four
 * known service UUIDs to the services found on its BluetoothGatt. Lookups go from characteristic
 * name to service name, then to service UUID, service object and finally characteristic.
 */
package com.zentaren.glanceclock.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class ServiceManager {
  private static Map<String, String> uuidNames = new HashMap<>();
  private static Map<String, String> characteristicNames = new HashMap<>();
  private static Map<String, String> servicesForCharacteristics = new HashMap<>();
  /**
   * Keyed by service UUID string; a value stays null when the device did not list that service at
   * construction.
   */
  private Map<String, BluetoothGattService> services;
  private BluetoothGatt gatt;

  static {
    uuidNames.put("DIS", "0000180a-0000-1000-8000-00805f9b34fb");
    uuidNames.put("BS", "0000180f-0000-1000-8000-00805f9b34fb");
    uuidNames.put("GS1", "5075f606-1e0e-11e7-93ae-92361f002671");
    uuidNames.put("GS2", "8e400001-f315-4f60-9fb8-838830daea50");

    //DIS
    characteristicNames.put("Model", "00002a24-0000-1000-8000-00805f9b34fb");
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

    //BS
    characteristicNames.put("Level", "00002a19-0000-1000-8000-00805f9b34fb");
    servicesForCharacteristics.put("Level", "BS");

    //GS1
    characteristicNames.put("Data", "5075fb2e-1e0e-11e7-93ae-92361f002671");
    servicesForCharacteristics.put("Data", "GS1");
    characteristicNames.put("Scene", "5075ffac-1e0e-11e7-93ae-92361f002671");
    servicesForCharacteristics.put("Scene", "GS1");
    characteristicNames.put("State", "5075fc78-1e0e-11e7-93ae-92361f002671");
    servicesForCharacteristics.put("State", "GS1");

    //GS2
    characteristicNames.put("Dfu", "8e400001-f315-4f60-9fb8-838830daea50");
    // Dfu uses the same UUID string as the GS2 service and is looked up as a characteristic inside
    // that service.
    servicesForCharacteristics.put("Dfu", "GS2");
  }

  public ServiceManager(BluetoothGatt gatt) {
    initServicesMap();
    this.gatt = gatt;
    // Services are captured once here, so the GATT must already have finished service discovery.
    for (BluetoothGattService service : gatt.getServices()) {
      mapping(service);
    }
  }

  private void initServicesMap() {
    services = new HashMap<>();
    for (String service : uuidNames.keySet()) {
      services.put(uuidNames.get(service),null);
    }
  }

  private void mapping(BluetoothGattService service) {
    String uuid = service.getUuid().toString();
    // Only the four pre-seeded UUIDs are kept; any other service the device offers is ignored.
    if (services.containsKey(uuid)) {
      services.put(uuid,service);
    }
  }

  public boolean readCharacteristic(String characteristic) {
    BluetoothGattCharacteristic c = getCharacteristicFromName(characteristic);
    return gatt.readCharacteristic(c);
  }

  public boolean writeDescriptor(String characteristic, byte[] data) {
    BluetoothGattDescriptor d = getCharacteristicFromName(characteristic).getDescriptors().get(0);
    d.setValue(data);
    return gatt.writeDescriptor(d);
  }

  public boolean writeCharacteristic(String characteristic, byte[] data) {
    BluetoothGattCharacteristic c = getCharacteristicFromName(characteristic);
    c.setValue(data);
    return gatt.writeCharacteristic(c);
  }

  public boolean setCharacteristicNotification(String characteristic, boolean value) {
    BluetoothGattCharacteristic ch = getCharacteristicFromName(characteristic);
    // Uses the first descriptor; a characteristic without descriptors throws
    // IndexOutOfBoundsException.
    BluetoothGattDescriptor descriptor = ch.getDescriptors().get(0);
    // Enabling this locally only routes notifications to the callback; the descriptor write below
    // is what asks the device to send them.
    gatt.setCharacteristicNotification(ch,value);
    descriptor.setValue(value ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    return gatt.writeDescriptor(descriptor);
  }

  private BluetoothGattService getServiceFromName(String name) {
    String uuidServ = uuidNames.get(name);
    return services.get(uuidServ);
  }

  /**
   * For "Scene" the chain goes to service name "GS1", then service UUID
   * 5075f606-1e0e-11e7-93ae-92361f002671, then the characteristic with UUID
   * 5075ffac-1e0e-11e7-93ae-92361f002671. An unknown name, or a service missing from the device,
   * gives a null service here and a NullPointerException.
   */
  private BluetoothGattCharacteristic getCharacteristicFromName(String characteristic) {
    BluetoothGattService service = getServiceFromName(servicesForCharacteristics.get(characteristic));
    return service.getCharacteristic(getCharacteristicUUID(characteristic));
  }

  private UUID getCharacteristicUUID(String characteristic) {
    return UUID.fromString(characteristicNames.get(characteristic));
  }
  /**
   * Reverse lookup by linear scan. The UUID must match the stored lowercase string exactly, and
   * null comes back when no name fits. The stored UUIDs are all distinct, so at most one name
   * matches.
   */
  public String getCharacteristicName(String uuid) {
    for (Map.Entry<String, String> entry : characteristicNames.entrySet()) {
      if (entry.getValue().equals(uuid)) {
        return entry.getKey();
      }
    }
    return null;
  }

}
