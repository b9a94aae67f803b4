package com.zentaren.glanceclock.host;

import android.content.Context;

import com.polidea.rxandroidble2.RxBleClient;
import com.zentaren.glanceclock.stubs.clock.Clock;
import com.zentaren.glanceclock.stubs.clock.ClockClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host plug for the clock stand-in: under Robolectric (registered in robolectric.properties)
 * RxBleClient.create(context) gives one process-wide client whose radio reaches the clock
 * stand-in, so the app's rxandroidble path talks to it. The host reaches that clock by clock().
 */
@Implements(value = RxBleClient.class, isInAndroidSdk = false)
public class ShadowRxBleClient {
    private static final ClockClient CLIENT = new ClockClient(new Clock("Clock", "C0:C0:C0:00:00:01"));

    @Implementation
    protected static RxBleClient create(Context context) {
        return CLIENT;
    }

    /** The clock every RxBleClient.create(...) reaches. */
    public static Clock clock() {
        return CLIENT.getClock();
    }
}
