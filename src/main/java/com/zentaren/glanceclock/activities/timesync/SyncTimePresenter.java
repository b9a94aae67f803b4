/*
 * Reads the clock's state characteristic over Bluetooth LE, reduces the raw bytes to one state
 * flag and maps that flag to a view state or to a navigation step. onResume starts a poll that
 * reads the state every two seconds and passes on only changed flags, and onPause disposes it.
 * bind must come before onResume, since onStateChanged uses the view. watchState and stateUpdates
 * build another stream that merges one initial read with change notifications.
 */
package com.zentaren.glanceclock.activities.timesync;

import android.util.Log;

import com.zentaren.glanceclock.GlanceClockApplication;
import com.zentaren.glanceclock.Router;
import com.zentaren.glanceclock.bluetooth.bt2.Util;
import com.zentaren.glanceclock.bluetooth.bt2.CharacteristicService;
import com.zentaren.glanceclock.bluetooth.bt2.util.HexString;
import com.zentaren.glanceclock.logger.Logger;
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

public class SyncTimePresenter implements SyncTimePresenterI {

	private SyncTimeViewI view;
	private CompositeDisposable compositeDisposable;
	/**
	 * Bit masks tested against the device state value; stateArrayToInt checks them in a fixed
	 * order and returns the first that matches.
	 */
	private final int GLC_HOMING_FAILURE_STATE = 0x0040;
	private final int GLC_HOMING_ON_STATE = 0x0080;
	private final int GLC_TIME_ADJUST_ON_STATE = 0x0100;
	private final int GLC_CONFIRM_WAIT_STATE = 0x0400;
	private final int GLC_MOTOR_FAILURE_STATE = 0x0800;
	private static final String TAG = "SyncTimePresenter";

	private int homingStartedCount = 0;
	private int homing_time = 0;
	private int adjusting_time = 0;


	public SyncTimePresenter() {
	}

	@Override
	public void bind(SyncTimeViewI view) {
		this.view = view;
	}

	/**
	 * Both failure flags open the motor failure screen; time adjust and homing both show
	 * HOMING_WAIT_FIRST; confirm wait shows CONFIRM_CALIBRATE_TWELVE; any other value, including 0
	 * for no flag, shows START.
	 */
	private void onStateChanged(int stateValue) {
		if (stateValue == GLC_MOTOR_FAILURE_STATE) {
			Log.i("@@@", "calibration new state= GLC_MOTOR_FAILURE_STATE");
			new Router(view.getActivity()).startMotorFailureVew();

		} else if (stateValue == GLC_HOMING_FAILURE_STATE) {
			Log.i("@@@", "calibration new state=GLC_HOMING_FAILURE_STATE");
			new Router(view.getActivity()).startMotorFailureVew();
		} else if (stateValue == GLC_TIME_ADJUST_ON_STATE) {
			Log.i("@@@", "calibration new state=GLC_TIME_ADJUST_ON_STATE");
			view.setViewState(SyncTimeViewI.CalibrationViewState.HOMING_WAIT_FIRST);
		} else if (stateValue == GLC_HOMING_ON_STATE) {
			Log.i("@@@", "calibration new state=GLC_HOMING_ON_STATE");
			view.setViewState(SyncTimeViewI.CalibrationViewState.HOMING_WAIT_FIRST);
		} else if (stateValue == GLC_CONFIRM_WAIT_STATE) {
			Log.i("@@@", "GLC_CONFIRM_WAIT_STATE");
			view.setViewState(SyncTimeViewI.CalibrationViewState.CONFIRM_CALIBRATE_TWELVE);
			homing_time = 0;
		} else {
			view.setViewState(SyncTimeViewI.CalibrationViewState.START);
		}
	}

	/**
	 * @param bytes - bytearray with reverse byte order (reversed in place)
	 * @return the first state flag found in the value, or 0 if none is set
	 */
	private int stateArrayToInt(byte[] bytes) {
		// Reversal happens in place, so the caller's array changes. In watchState the logged
		// hex therefore shows the reversed bytes.
		Utils.reverseByteArray(bytes);
		// Combines the reversed bytes into one int, which is then tested flag by flag.
		int stateValue = Utils.byteArrayToInt(bytes);
		int returnState = 0;
		// The order gives priority: a value holding both 0x0080 and 0x0400 (0x0480) returns 0x0080
		// because homing-on is tested before confirm-wait.
		if (Utils.valueContainsBit(stateValue, GLC_HOMING_FAILURE_STATE)) {
			returnState = GLC_HOMING_FAILURE_STATE;
		} else if (Utils.valueContainsBit(stateValue, GLC_HOMING_ON_STATE)) {
			returnState = GLC_HOMING_ON_STATE;
		} else if (Utils.valueContainsBit(stateValue, GLC_TIME_ADJUST_ON_STATE)) {
			returnState = GLC_TIME_ADJUST_ON_STATE;
		} else if (Utils.valueContainsBit(stateValue, GLC_CONFIRM_WAIT_STATE)) {
			returnState = GLC_CONFIRM_WAIT_STATE;
		} else if (Utils.valueContainsBit(stateValue, GLC_MOTOR_FAILURE_STATE)) {
			returnState = GLC_MOTOR_FAILURE_STATE;
		}
		return returnState;
	}

	private final Integer mtHomingStart = ProtobufUtils.HOMING_START_TYPE;
	/**
	 * BigInteger.toByteArray gives the minimal big-endian two's-complement bytes, so a value whose
	 * top bit is set gains a leading zero byte.
	 */
	private final byte[] mtHomingStartByteArray = BigInteger.valueOf(mtHomingStart.intValue()).toByteArray();
	private final int mtHomingConfirm = ProtobufUtils.HOMING_CONFIRM_TYPE;
	private final byte[] mtHomingConfirmByteArray = BigInteger.valueOf(mtHomingConfirm).toByteArray();

	/**
	 * Shared reader used by pollState; watchState and stateUpdates create their own
	 * CharacteristicService instead.
	 */
	CharacteristicService characteristicService = new CharacteristicService();


	private Observable<RxBleConnection> prepareConnectionObservable() {
		return GlanceClockApplication.getRxConnection();
	}

	private final Logger loger = Logger.getInstance();

	private void watchState() {

		// A single read supplies the current state at once, and the notifications below supply
		// later changes; merge delivers both through one handler.
		Single<byte[]> readStateSingle = new CharacteristicService().readState(prepareConnectionObservable());

		UUID mtUUID = new Util().getCharacteristicFromName("State");

		Observable<byte[]> onChangeValueObservable = prepareConnectionObservable()
				.flatMap(rxBleConnection -> rxBleConnection.setupNotification(mtUUID))
				.flatMap(observable -> observable);

		Disposable disposable = Observable.merge(readStateSingle.toObservable(), onChangeValueObservable)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						byteArray -> {
							int stateValue = stateArrayToInt(byteArray);
							String stateValueString = HexString.bytesToHex(byteArray);
							// Logs every received value, including repeats, before it is acted on.
							loger.log(new AppEvent("BT", "ChangeState", stateValueString));
							onStateChanged(stateValue);
						},
						throwable -> {
							throwable.printStackTrace();
						}
				);
		// compositeDisposable is created in onResume, so this must run after onResume and before
		// onPause disposes it.
		compositeDisposable.add(disposable);
	}

	/**
	 * Same merged stream as watchState, but returned unsubscribed and without moving results to
	 * the main thread.
	 */
	private Observable<byte[]> stateUpdates() {

		Single<byte[]> readStateSingle = new CharacteristicService().readState(prepareConnectionObservable());

		UUID mtUUID = new Util().getCharacteristicFromName("State");

		Observable<byte[]> onChangeValueObservable = prepareConnectionObservable()
				.flatMap(rxBleConnection -> rxBleConnection.setupNotification(mtUUID))
				.flatMap(observable -> observable);

		return Observable.merge(readStateSingle.toObservable(), onChangeValueObservable)
				.subscribeOn(Schedulers.io());
	}

	private Observable<Integer> pollState() {
		//read from bt device value each 2 seconds
		Log.i("@@@", "pollState()");

		// interval first fires after 2000 ms, so the first state arrives two seconds after resume;
		// flatMap lets a slow read overlap the next one.
		Observable<byte[]> polledStates = Observable.interval(2000, TimeUnit.MILLISECONDS)
				.flatMap(seconds -> characteristicService.readState(prepareConnectionObservable()).toObservable());

		// distinctUntilChanged passes a flag only when it differs from the one before: reads
		// giving 0x0080, 0x0080, 0x0100 produce 0x0080 then 0x0100, so navigation in
		// onStateChanged is not repeated for the same state.
		Observable<Integer> stateFlags = polledStates.map(arrByte -> stateArrayToInt(arrByte))
				.distinctUntilChanged()
				.subscribeOn(Schedulers.io());
		return stateFlags;
	}

	@Override
	public void onResume() {
		// A fresh container is needed on each resume because the one disposed in onPause would
		// dispose anything added to it afterwards.
		compositeDisposable = new CompositeDisposable();
		Disposable disposable = pollState()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						data -> {
							onStateChanged(data);
						},
						throwable -> {
							// An error ends the poll stream, and polling starts again only on the
							// next onResume.
							throwable.printStackTrace();
						}
				);
		compositeDisposable.add(disposable);
	}

	@Override
	public void onPause() {
		// Stops the poll, so onStateChanged is not called while the screen is paused.
		compositeDisposable.dispose();
	}

	@Override
	public void onButtonSettingsClick() {
		new Router(view.getActivity()).startGlancePreferencesActivity();
	}
}
