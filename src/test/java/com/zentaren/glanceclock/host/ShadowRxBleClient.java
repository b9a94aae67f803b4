package com.zentaren.glanceclock.host;

import android.content.Context;

import com.polidea.rxandroidble2.RxBleClient;
import com.zentaren.glanceclock.stubs.clock.Clock;
import com.zentaren.glanceclock.stubs.clock.ClockClient;

import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Host plug for the clock stand-in: under Robolectric (registered in robolectric.properties)
 * RxBleClient.create(context) gives one process-wide client whose radio reaches the clock
 * stand-in, so the app's rxandroidble path talks to it. The host reaches that clock by clock().
 */
@Implements(value = RxBleClient.class, isInAndroidSdk = false)
public class ShadowRxBleClient {
    private static final BehaviorSubject<Boolean> IN_RANGE = BehaviorSubject.createDefault(true);
    private static final ClockClient CLIENT = new ClockClient(new Clock("Clock", "C0:C0:C0:00:00:01")) {
        /** The radio hears the clock only while it is in range. */
        @Override
        public Observable<ScanResult> scanBleDevices(ScanSettings settings, ScanFilter... filters) {
            return IN_RANGE.filter(in -> in).take(1).flatMap(in -> super.scanBleDevices(settings, filters));
        }
    };

    @Implementation
    protected static RxBleClient create(Context context) {
        return CLIENT;
    }

    /** Brings the clock into the phone's radio range (scans find it) or takes it out of it. */
    public static void setClockInRange(boolean inRange) {
        IN_RANGE.onNext(inRange);
    }

    /** The clock every RxBleClient.create(...) reaches. */
    public static Clock clock() {
        return CLIENT.getClock();
    }
}
