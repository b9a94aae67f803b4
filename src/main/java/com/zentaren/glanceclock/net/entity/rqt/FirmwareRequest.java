/*
 * Request body of four version strings, each keyed by its field name.
 */
package com.zentaren.glanceclock.net.entity.rqt;

public class FirmwareRequest {
    public String firmwareVersion;
    public String hardwareRevision;
    public String blVersion;
    public String sdVersion;
}
