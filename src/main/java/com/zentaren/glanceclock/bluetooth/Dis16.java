/*
 * Turns a hex string read from the device into version strings. DisParse cuts fixed two- and
 * four-character fields out of it, parses each as hexadecimal and stores the dotted results plus
 * the raw string in a GlDeviceInfo. getFirmware repeats only the firmware part. The input must
 * hold at least 24 hex characters: a shorter string throws StringIndexOutOfBoundsException, and a
 * non-hex field throws NumberFormatException.
 */
package com.zentaren.glanceclock.bluetooth;

import com.zentaren.glanceclock.bluetooth.bt2.model.GlDeviceInfo;

import org.jetbrains.annotations.NotNull;

public class Dis16 {
  static final  int SW_REV_FW_VER_POS = 16;

  /**
   * Only two strings end up in the result: firmware, built from characters 16 to 23, and hardware,
   * built from characters 0 to 3. For example, "0102" at characters 0 to 3 gives hardware "1.2".
   */
  public  static GlDeviceInfo DisParse(@NotNull String s16) {
    String swMajor       = s16.substring(SW_REV_FW_VER_POS, 18);
    String swMinor       = s16.substring(SW_REV_FW_VER_POS + 2, 20);
    String swSq          = s16.substring(SW_REV_FW_VER_POS + 4, 24);
    String fwMajor       = s16.substring(8, 10);
    String fwMinor       = s16.substring(8 + 2, 12);
    String hwMajor       = s16.substring(8 + 4 , 14);
    String hwMinor       = s16.substring(8 + 4 + 2, 16);
    String bootMajor     = s16.substring(0, 2);
    String bootMinor     = s16.substring(2, 4);

    int swMajorInt = Integer.parseInt(swMajor, 16);
    int swMinorInt = Integer.parseInt(swMinor, 16);
    int swSqInt = Integer.parseInt(swSq, 16);
    int fwMajorInt = Integer.parseInt(fwMajor, 16);
    int fwMinorInt = Integer.parseInt(fwMinor, 16);
    int hwMajorInt = Integer.parseInt(hwMajor, 16);
    int hwMinorInt = Integer.parseInt(hwMinor, 16);
    int bootMajorInt = Integer.parseInt(bootMajor, 16);
    int bootMinorInt = Integer.parseInt(bootMinor, 16);

    String fwString = String.format("%d.%d.%d", swMajorInt, swMinorInt, swSqInt);
    String bootVerString = String.format("%d.%d", fwMajorInt, fwMinorInt);
    String softVerString = String.format("%d.%d", hwMajorInt, hwMinorInt);
    String hwVerString = String.format("%d.%d", bootMajorInt, bootMinorInt);

    GlDeviceInfo glDeviceInfo = new GlDeviceInfo();
    glDeviceInfo.setFirmware(fwString);
    glDeviceInfo.setDisX16(s16);
    glDeviceInfo.setHardware(hwVerString);

    return glDeviceInfo;
  }

  /**
   * Gives the same value DisParse stores as firmware; for example, "0A01000C" at characters 16 to
   * 23 gives "10.1.12".
   */
  public static String getFirmware(@NotNull String s16) {
    String swMajor       = s16.substring(SW_REV_FW_VER_POS, 18);
    String swMinor       = s16.substring(SW_REV_FW_VER_POS + 2, 20);
    String swSq          = s16.substring(SW_REV_FW_VER_POS + 4, 24);
    int swMajorInt = Integer.parseInt(swMajor, 16);
    int swMinorInt = Integer.parseInt(swMinor, 16);
    int swSqInt = Integer.parseInt(swSq, 16);
    return String.format("%d.%d.%d", swMajorInt, swMinorInt, swSqInt);
  }
}
