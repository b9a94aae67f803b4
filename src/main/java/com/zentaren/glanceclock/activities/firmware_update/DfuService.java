/*
 * Nordic DFU background service whose progress notification opens FirmwareUpdateActivity when
 * tapped.
 */
package com.zentaren.glanceclock.activities.firmware_update;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService
{
    @Override
    protected Class<? extends Activity> getNotificationTarget()
    {
        return FirmwareUpdateActivity.class;
    }
}
