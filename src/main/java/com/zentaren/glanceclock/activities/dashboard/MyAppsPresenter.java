/*
 * Presenter behind the dashboard. bind stores the view and context, fires requests for app
 * categories, apps and user info whose results it ignores, and starts a read of the clock's
 * battery and firmware. readBatteryLevel puts the view in search mode, then shows the first
 * battery value or just leaves search mode on error. After the firmware read emits a value, it
 * reads and stores device info. Subscriptions are collected in a CompositeDisposable that onStop
 * disposes and onStart replaces before reading again.
 */
package com.zentaren.glanceclock.activities.dashboard;

import android.content.Context;
import android.util.Log;

import com.zentaren.glanceclock.GlanceClockApplication;
import com.zentaren.glanceclock.bluetooth.Dis16;
import com.zentaren.glanceclock.bluetooth.bt2.DaoDeviceInfo.DeviceInfoDao;
import com.zentaren.glanceclock.bluetooth.bt2.model.GlDeviceInfo;
import com.zentaren.glanceclock.bluetooth.bt2.CharacteristicService;
import com.zentaren.glanceclock.model.AuthRepository;
import com.zentaren.glanceclock.model.GlAppRepository;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

class MyAppsPresenter implements MyAppsContract.PresenterI {
    private Context context;
    private MyAppsContract.MyAppsViewI view;
    private CharacteristicService characteristicService;
    /**
     * Replaced in onStart, because a disposed CompositeDisposable immediately disposes anything
     * added to it afterwards.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void bind(MyAppsContract.MyAppsViewI view, Context context) {
        this.view = view;
        this.context = context;
        characteristicService = new CharacteristicService();
        Disposable d1 = new GlAppRepository().getAppCategory()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appCategory -> {
                }, Throwable::printStackTrace);
        compositeDisposable.add(d1);
        Disposable d = new GlAppRepository().getApp()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                }, err -> {
                    err.printStackTrace();
                });
        compositeDisposable.add(d);
        AuthRepository model = new AuthRepository();
        // This subscription is not added to compositeDisposable, so onStop does not cancel it.
        model.sendUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(location -> {
                }, err ->
                        err.printStackTrace());
        readBatteryLevel();
    }

    private Observable<RxBleConnection> prepareConnectionObservable() {
        // Each read takes the connection observable held by GlanceClockApplication.
        return GlanceClockApplication.getRxConnection();
    }

    private void onConnectionStateChange(RxBleConnection.RxBleConnectionState state) {
        Log.i("@@@", "rxBleConnectionState=" + state.toString());
    }

    @Override
    public void onStart() {
        compositeDisposable = new CompositeDisposable();
        readBatteryLevel();
    }

    @Override
    public void onStop() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    private void readBatteryLevel() {
        // Search mode stays on until the battery read succeeds or fails; both paths turn it off.
        view.setDeviceSearchMode(true);
        Disposable d = characteristicService.readBatteryLevel(prepareConnectionObservable())
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(battaryLevel -> {
                    view.setBatteryLevel(battaryLevel);
                    Log.i("@@@", "readBatteryLevel()= " + battaryLevel);
                    view.setDeviceSearchMode(false);
                }, throwable -> {
                    throwable.printStackTrace();
                    view.setDeviceSearchMode(false);
                });
        compositeDisposable.add(d);
        Disposable d3 = characteristicService.readFirmware(prepareConnectionObservable())
                .subscribeOn(Schedulers.io())
                .subscribe(s -> {
                    // The device-info read starts only after firmware emits; the firmware value
                    // itself is unused. Tracked too, so onStop ends it as it ends the firmware read.
                    compositeDisposable.add(characteristicService.readDisX16(prepareConnectionObservable()).
                            subscribeOn(Schedulers.io())
                            .subscribe(disX16 -> {
                                // The raw value is parsed by Dis16.DisParse and also stored
                                // unchanged on the result before DeviceInfoDao saves it.
                                GlDeviceInfo glDeviceInfo = Dis16.DisParse(disX16);
                                glDeviceInfo.setDisX16(disX16);
                                DeviceInfoDao model = new DeviceInfoDao();
                                model.save(glDeviceInfo);
                            }, err -> {
                                err.printStackTrace();
                            }));
                }, err -> {
                    err.printStackTrace();
                });
        compositeDisposable.add(d3);
    }

}
