/*
 * Drives the calibration flow between the screen and the device. Taps send the homing start or
 * confirm commands as Bluetooth writes, and the device's State characteristic is watched while the
 * screen is resumed. Each reading is reduced to one known state by priority and passed to
 * onStateChanged, which picks the screen mode or routes to another screen. homingStartedCount
 * allows one retry: the first No restarts homing in the second wait mode, and a second No opens
 * the failure screen. bind must be called before anything else, because it sets the view and the
 * first disposable set.
 */
package com.zentaren.glanceclock.activities.calibration_new.presenter;

import android.util.Log;

import com.zentaren.glanceclock.GlanceClockApplication;
import com.zentaren.glanceclock.Router;
import com.zentaren.glanceclock.activities.calibration_new.CalibrationViewI;
import com.zentaren.glanceclock.bluetooth.bt2.Util;
import com.zentaren.glanceclock.bluetooth.bt2.CharacteristicService;
import com.zentaren.glanceclock.bluetooth.bt2.util.HexString;
import com.zentaren.glanceclock.bluetooth.utils.DeviceStates;
import com.zentaren.glanceclock.logger.Logger;
import com.zentaren.glanceclock.logger.LoggerAction;
import com.zentaren.glanceclock.logger.model.AppEvent;
import com.zentaren.glanceclock.protobuf.ProtobufUtils;
import com.zentaren.glanceclock.utils.Utils;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class CalibrationPresenter implements CalibrationPresenterI {

    private static final String TAG = "CalibrationPresenter";

    private CalibrationViewI view;
    private CompositeDisposable compositeDisposable;
    private final int GLC_HOMING_FAILURE_STATE = DeviceStates.HOMING_FAILURE;
    private final int GLC_HOMING_ON_STATE = DeviceStates.HOMING_ON;
    private final int GLC_TIME_ADJUST_ON_STATE = DeviceStates.TIME_ADJUST_ON;
    private final int GLC_CONFIRM_WAIT_STATE = DeviceStates.CONFIRM_WAIT;
    private final int GLC_MOTOR_FAILURE_STATE = DeviceStates.MOTOR_FAILURE;

    /**
     * Counts homing attempts and starts at 1. It reaches 2 only through onBtNoClick and goes back
     * to 1 when the failure screen is opened.
     */
    private int homingStartedCount = 1;
    private int homing_time = 0;
    private int adjusting_time = 0;
    private final Integer mtHomingStart = ProtobufUtils.HOMING_START_TYPE;
    private final byte[] mtHomingStartByteArray = BigInteger.valueOf(mtHomingStart).toByteArray();
    private final int mtHomingConfirm = ProtobufUtils.HOMING_CONFIRM_TYPE;
    private final byte[] mtHomingConfirmByteArray = BigInteger.valueOf(mtHomingConfirm).toByteArray();
    private final Logger logger;

    public CalibrationPresenter() {
        logger = Logger.getInstance();
    }

    @Override
    public void bind(CalibrationViewI view) {
        // A set is created here and again on every onResume. onPause and the failure branches of
        // onStateChanged dispose the current one.
        compositeDisposable = new CompositeDisposable();
        this.view = view;
    }

    @Override
    public void onCalibrateButtonClick() {
        calibrate();
        AppEvent appEvent = new AppEvent("UI", "CalibrateButtonClick");
        logger.log(appEvent);
    }

    private void calibrate() {
        // The write is asynchronous and its result is ignored, so the wait mode shows at once,
        // before the device reports homing.
        writeData(mtHomingStartByteArray);

        homing_time = 1;

        // A retry from onBtNoClick sees 2 here, because the count is raised before this call.
        if (homingStartedCount < 2) {
            view.setViewState(CalibrationViewI.CalibrationViewState.HOMING_WAIT_FIRST);
        } else {
            view.setViewState(CalibrationViewI.CalibrationViewState.HOMING_WAIT_SECOND);
        }

        Log.i(TAG, "homingStartedCount=" + homingStartedCount);
    }

    @Override
    public void onBtYesClick() {
        // Confirming sends the confirm command and opens the time-sync screen. This screen is not
        // finished here.
        writeData(mtHomingConfirmByteArray);
        Router router = new Router(view.getActivity());
        router.startSyncTimeVew();

        adjusting_time = 1;
    }

    @Override
    public void onBtNoClick() {
        // Trace: the first No sees 1, raises it to 2 and restarts homing in HOMING_WAIT_SECOND. A
        // second No sees 2, closes this screen, opens the failure screen and resets the count to
        // 1.
        if (homingStartedCount < 2) {
            homingStartedCount++;
            calibrate();
        } else {
            view.finish();
            Router router = new Router(view.getActivity());
            router.startCalibrationFailureActivityVew();
            homingStartedCount = 1;
        }
    }

    @Override
    public void onContactSupportButtonClick() {
        new LoggerAction(view.getActivity()).sendEmail();
    }

    /**
     * Routes one decoded state. Both failure states open the motor failure screen, dispose the
     * current subscriptions so no further readings reach a closing screen, and finish.
     * Time-adjust, homing and confirm-wait each pick their wait or confirm mode. Anything else,
     * including 0 for no known flag, returns to START.
     */
    private void onStateChanged(int state) {
        if (state == GLC_MOTOR_FAILURE_STATE) {
            Log.i("@@@", "calibration new state= GLC_MOTOR_FAILURE_STATE");
            Router router = new Router(view.getActivity());
            router.startMotorFailureVew();

            //stop disposable
            compositeDisposable.dispose();
            view.finish();
        } else if (state == GLC_HOMING_FAILURE_STATE) {
            Router router = new Router(view.getActivity());
            router.startMotorFailureVew();

            //stop disposable
            compositeDisposable.dispose();
            view.finish();
        } else if (state == GLC_TIME_ADJUST_ON_STATE){
            Log.i("@@@", "calibration new state=GLC_TIME_ADJUST_ON_STATE");
            view.setViewState(CalibrationViewI.CalibrationViewState.ADJUST_WAIT);
        } else if (state == GLC_HOMING_ON_STATE) {
            Log.i("@@@", "calibration new state=GLC_HOMING_ON_STATE");
            Log.i("@@@", "calibration homingStartedCount=" + homingStartedCount);
            // Keeps the wait text in step with the attempt count, as calibrate does, when the
            // device itself reports homing.
            if (homingStartedCount < 2) {
                view.setViewState(CalibrationViewI.CalibrationViewState.HOMING_WAIT_FIRST);
            } else {
                view.setViewState(CalibrationViewI.CalibrationViewState.HOMING_WAIT_SECOND);
            }

        } else if (state == GLC_CONFIRM_WAIT_STATE) {
            Log.i("@@@", "GLC_CONFIRM_WAIT_STATE");
            view.setViewState(CalibrationViewI.CalibrationViewState.CONFIRM_CALIBRATE_HOME);
            homing_time = 0;
        } else {
            Log.i("@@@", "calibration new state= else");
            if (adjusting_time == 0) {
                Log.i("@@@", "calibration: adjusting took %d secs" + adjusting_time);
                adjusting_time = 0;
            }

            view.setViewState(CalibrationViewI.CalibrationViewState.START);
        }

    }

    private void readState() {
        new CharacteristicService().readState(prepareConnectionObservable()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bytes -> {
                    int newState = stateArrayToInt(bytes);
                    onStateChanged(newState);
                }, Throwable::printStackTrace);

    }

    // Maps the raw state flags to the first matching known state, in priority order
    private int stateArrayToInt(byte[] bytes) {
        // Reverses the byte order before conversion. The flags are then tested in the order below,
        // so when the value holds several, the earliest test wins: homing failure together with
        // confirm-wait yields homing failure. A value with none of them yields 0.
        Utils.reverseByteArray(bytes);
        int state = Utils.byteArrayToInt(bytes);
        int newState;

        if (Utils.valueContainsBit(state, GLC_HOMING_FAILURE_STATE)) {
            newState = GLC_HOMING_FAILURE_STATE;

        } else if (Utils.valueContainsBit(state, GLC_HOMING_ON_STATE)) {
            newState = GLC_HOMING_ON_STATE;

        } else if (Utils.valueContainsBit(state, GLC_TIME_ADJUST_ON_STATE)) {
            newState = GLC_TIME_ADJUST_ON_STATE;
        } else if (Utils.valueContainsBit(state, GLC_CONFIRM_WAIT_STATE)) {
            newState = GLC_CONFIRM_WAIT_STATE;
        } else if (Utils.valueContainsBit(state, GLC_MOTOR_FAILURE_STATE)) {
            newState = GLC_MOTOR_FAILURE_STATE;
        } else {
            newState = 0;
        }

        return newState;
    }

    private void observeState3() {
        CharacteristicService characteristicService = new CharacteristicService();
        int period = 2000; // milliseconds
        Disposable disposable = Observable.interval(period, TimeUnit.MILLISECONDS)
                .flatMap(aLong -> {
                    Observable<RxBleConnection> connectionObservable = prepareConnectionObservable();
                    return characteristicService.readState(connectionObservable)
                            .toObservable();

                })
                .map(bytes -> stateArrayToInt(bytes))
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    onStateChanged(integer);
                }, Throwable::printStackTrace);

        compositeDisposable.add(disposable);
    }

    private Observable<Integer> observeState() {
        Log.i("@@@", "observeState4()");
        CharacteristicService characteristicService = new CharacteristicService();
        int period = 2000; // milliseconds
        return Observable.interval(period, TimeUnit.MILLISECONDS)
                .flatMap(aLong -> {
                    Observable<RxBleConnection> connectionObservable = prepareConnectionObservable();
                    return characteristicService.readState(connectionObservable)
                            .toObservable();

                })
                .map(bytes -> stateArrayToInt(bytes))
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io());
    }

    /**
     * Merges a one-time read of the State characteristic, which gives the current value at once,
     * with notifications for later changes. distinctUntilChanged drops repeats, so readings 0, 0,
     * homing lead to only two onStateChanged calls.
     */
    private Observable<Integer> observeState2() {
        CharacteristicService characteristicService = new CharacteristicService();
        Single<byte[]> value = characteristicService.readState(prepareConnectionObservable());
        UUID characteristicUUIDState = new Util().getCharacteristicFromName("State");

        Observable<byte[]> notification = prepareConnectionObservable()
                .flatMap(rxBleConnection -> rxBleConnection.setupNotification(characteristicUUIDState))
                .flatMap(notificationObservable -> notificationObservable);

        return Observable.merge(value.toObservable(), notification)
                .map(bytes -> stateArrayToInt(bytes))
                .distinctUntilChanged()
        .subscribeOn(Schedulers.io());
    }

    private Observable<Integer> observeState4() {
        UUID characteristicUUIDState = new Util().getCharacteristicFromName("State");
        return prepareConnectionObservable()
                .flatMap(rxBleConnection -> rxBleConnection.setupNotification(characteristicUUIDState))
                .flatMap(notificationObservable -> notificationObservable)
                .map(bytes -> stateArrayToInt(bytes))
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io());
    }



    /**
     * Logs the bytes as a hex BT write event, then sends them asynchronously on the io scheduler.
     * Success is ignored and failures are only printed, so callers go on without knowing the
     * outcome.
     */
    public void writeData(byte[] bytes) {
        CharacteristicService characteristicService = new CharacteristicService();
        String hexBytes = HexString.bytesToHex(bytes);
        AppEvent appEvent = new AppEvent("BT", "write", hexBytes);
        logger.log(appEvent);

        characteristicService.writeData(prepareConnectionObservable(), bytes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                        }
                        , Throwable::printStackTrace);
    }

    private Observable<RxBleConnection> prepareConnectionObservable() {
        return GlanceClockApplication.getRxConnection();
    }

    @Override
    public void onResume() {
        // A fresh set is needed because onPause disposed the previous one, and a disposed
        // CompositeDisposable at once disposes anything added to it later.
        compositeDisposable = new CompositeDisposable();

        Log.i("@@@", "onResume()");

        // The state stream is observed on the main thread because onStateChanged updates views and
        // starts activities.
        Disposable subscription = observeState2()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    Log.i("@@@", "new state=" + integer);
                    onStateChanged(integer);
                }, Throwable::printStackTrace);

        compositeDisposable.add(subscription);

    }

    @Override
    public void onPause() {
        Log.i("@@@", "onPause()");
        // Stops the state stream, so no state changes are handled while the screen is paused.
        compositeDisposable.dispose();
    }


}
