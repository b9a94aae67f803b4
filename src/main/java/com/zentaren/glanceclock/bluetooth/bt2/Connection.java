/*
 * Declares an empty class with no fields or methods.
 */
package com.zentaren.glanceclock.bluetooth.bt2;

public class Connection {

}
