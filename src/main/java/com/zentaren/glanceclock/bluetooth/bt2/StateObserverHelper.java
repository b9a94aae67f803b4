/*
 * Turns the clock's State characteristic into a stream of integers, using the connection
 * observable held by GlanceClockApplication. One variant relies only on notifications; the other
 * merges a single initial read with the notification stream, so subscribers get the current state
 * at once and then each change, with consecutive equal values suppressed and work subscribed on
 * the io scheduler.
 */
package com.zentaren.glanceclock.bluetooth.bt2;

import android.util.Log;

import com.zentaren.glanceclock.GlanceClockApplication;
import com.zentaren.glanceclock.bluetooth.bt2.util.BtUtils;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

public class StateObserverHelper {

        /**
         * Emits only values pushed by notifications, so nothing arrives until the device reports a
         * change.
         */
        public Observable<Integer> getStateObserver2(){
            UUID stateUUID = new Util().getCharacteristicFromName("State");
        return prepareConnectionObservable()
                .flatMap(rxBleConnection -> rxBleConnection.setupNotification(stateUUID))
                .flatMap(notificationObservable -> notificationObservable)
                .map(bytes -> BtUtils.byteArrayToInt(bytes));

        }

    /**
     * For example, an initial read of 3 followed by notifications 3, 3 and 5 yields 3 and then 5,
     * because distinctUntilChanged drops repeats.
     */
    public Observable<Integer> getStateObserver(){

        Single<byte[]> readState = 
                new CharacteristicService().readState(prepareConnectionObservable());

        UUID stateUUID = new Util().getCharacteristicFromName("State");
        Observable<byte[]> storeState = prepareConnectionObservable()
                .flatMap(rxBleConnection -> rxBleConnection.setupNotification(stateUUID))
                .flatMap(notificationObservable -> notificationObservable);

        // merge does not order its sources, so a notification can arrive before the initial read
        // value.
        Observable<byte[]> stateObervable =  Observable.merge(readState.toObservable(), storeState);
                
        return stateObervable
                .map(bytes -> {
                        int result = BtUtils.byteArrayToInt(bytes); 
                        Log.i("@@@", "new state=" + result);
                    return result;
                    })
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                ;
    }

    public void getBatteryLevelStateObserver(){

    }


    /**
     * Fetches the application-wide connection observable on each call; both streams in
     * getStateObserver therefore subscribe to it separately.
     */
    private Observable<RxBleConnection> prepareConnectionObservable() {
        return GlanceClockApplication.getRxConnection();
    }

}
