/*
 * Wraps a byte array for logging as hex text.
 */
package com.zentaren.glanceclock.logger.model;

import com.zentaren.glanceclock.bluetooth.bt2.util.HexString;

public class ByteEvent {
   private byte[] bytes;


  public ByteEvent(byte[] bytes) {
     this.bytes = bytes;
   }
  private String formatString(final String text) {
    // Appends ", " after every two characters, so "ab12" becomes "ab, 12, ".
    return text.replaceAll("(.{2})", "$1, ");
  }
  @Override
  public String toString() {
     return "ByteEvent{" 
             + formatString(HexString.bytesToHex(bytes));
   }
}
