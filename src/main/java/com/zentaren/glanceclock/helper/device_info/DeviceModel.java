/*
 * Declares an empty type with no fields or methods.
 */
package com.zentaren.glanceclock.helper.device_info;

public class DeviceModel {
}
