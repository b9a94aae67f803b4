/*
 * Base for screens that pair an Activity with a presenter. onCreate asks the subclass for its
 * presenter through initPresenter(). The presenter is then subscribed to the screen on every
 * resume and unsubscribed on every pause, so it stays attached only while the screen is in the
 * foreground.
 */
package com.zentaren.glanceclock;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zentaren.glanceclock.base.BasePresenter;
import com.zentaren.glanceclock.base.BaseView;
import com.polidea.rxandroidble2.RxBleClient;

import java.util.UUID;

public abstract class Screen<T extends BasePresenter> extends AppCompatActivity implements BaseView {

	private T presenter;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must run before onResume, which uses the presenter. A subclass that returns null
		// from initPresenter() makes onResume throw.
		this.presenter = initPresenter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPresenter().subscribe(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPresenter().unsubscribe();
	}

	public T getPresenter() {
		return presenter;
	}

	public void test() {
		RxBleClient rxBleClient = null;

		String MAC_ADDRESS_OF_DEVICE = "";
		rxBleClient.getBleDevice(MAC_ADDRESS_OF_DEVICE)
				.establishConnection(false)
				.flatMapSingle(rxBleConnection ->
						rxBleConnection.readCharacteristic(UUID.randomUUID())
								.doOnSuccess(bytes -> {
								})
								.flatMap(characteristic -> rxBleConnection.writeCharacteristic(
										UUID.randomUUID(),
										new byte[] { 0x00 }
								))
				).subscribe(
				bytes -> {
				},
				throwable -> {
				}
		);
	}

	public T initPresenter (Bundle savedInstanceState){return null;}

	public abstract T initPresenter ();

}
