/*
 * Debug screen where each button triggers one action by hand. Some buttons open a screen directly
 * or through Router. Others fire a repository or network call, or start a file download, and
 * observe the result on the main thread. Results are ignored and errors are only printed as stack
 * traces, so the screen checks that a call runs, not what it returns.
 */
package com.zentaren.glanceclock;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentaren.glanceclock.activities.dashboard.MyAppsActivity;
import com.zentaren.glanceclock.activities.login.UserAuthenticationActivity;
import com.zentaren.glanceclock.activities.preferences.GlancePreferencesActivity;
import com.zentaren.glanceclock.activities.store.AppStoreActivity;
import com.zentaren.glanceclock.activities.store.apps.google_calendar.GoogleCalendarActivity;
import com.zentaren.glanceclock.model.AuthRepository;
import com.zentaren.glanceclock.model.GlAppRepository;
import com.zentaren.glanceclock.net.api.FirmwareNet;
import com.zentaren.glanceclock.net.entity.rqt.FirmwareRequest;
import com.zentaren.glanceclock.net.entity.rqt.LogoutRequest;
import com.oussaki.rxfilesdownloader.RxDownloader;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

import strcmp.com.common.domain.LocationInfo;

public class TestActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain every button id looked up below. Otherwise findViewById returns
		// null and setting its listener throws.
		setContentView(R.layout.activity_test);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);



		findViewById(R.id.btLogin).setOnClickListener(view -> {
			Intent intent = new Intent(this, UserAuthenticationActivity.class);
			startActivity(intent);
		});

		findViewById(R.id.btSetting).setOnClickListener(view -> {
			Intent intent = new Intent(this, GlancePreferencesActivity.class);
			startActivity(intent);
		});

		findViewById(R.id.btLogout).setOnClickListener(view -> {
			LogoutRequest request = new LogoutRequest();
			// A new repository is created on each click. observeOn moves only the result and error
			// callbacks onto the main thread, and where the request itself runs is left to the
			// repository.
			new AuthRepository()
					.logout(request)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
							s -> {

							},
							Throwable::printStackTrace);
		});

		findViewById(R.id.btAppCategory).setOnClickListener(view -> {
			new GlAppRepository()
					.getAppCategory()
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
							s -> {

							},
							Throwable::printStackTrace);
		});

		findViewById(R.id.btApp).setOnClickListener(view -> {
			new GlAppRepository()
					.getApp()
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
							s -> {

							},
							Throwable::printStackTrace);
		});

		findViewById(R.id.btAppStoreActivity).setOnClickListener(view -> {
			Intent intent = new Intent(this, AppStoreActivity.class);
			startActivity(intent);
		});

		findViewById(R.id.btMyApps).setOnClickListener(view -> {
			Intent intent = new Intent(this, MyAppsActivity.class);
			startActivity(intent);
		});

		// Sends a fixed latitude and longitude through AuthRepository.sendUserInfo.
		findViewById(R.id.btSendPosition).setOnClickListener(view -> {
			LocationInfo info = new LocationInfo();
			info.setLat("37");
			info.setLng("37");
			new AuthRepository()
					.sendUserInfo(info)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
							s -> {

							},
							Throwable::printStackTrace);
		});

		findViewById(R.id.btGoogleCalendar).setOnClickListener(view -> {
			Intent intent = new Intent(this, GoogleCalendarActivity.class);
			startActivity(intent);
		});


		findViewById(R.id.btFirmwareNet).setOnClickListener(view -> {
			FirmwareRequest request = new FirmwareRequest();

			request.hardwareRevision = "5.3";
			request.firmwareVersion = "1.4.10";
			request.blVersion = "0.16";
			request.sdVersion = "8c";

			// Asks FirmwareNet for an update matching the fixed device-information string.
			new FirmwareNet().getFirmwareUpdateByDisInfo("0503029A0007008C00080005")
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
					s -> {

					},
					Throwable::printStackTrace);
		});


		findViewById(R.id.btDownloadFirmware).setOnClickListener(view -> {
			Log.i("@@@", "btDownloadFirmware");
			// The target path is built under the app's private data directory, so no storage
			// permission is involved.
			String folder = getApplicationInfo().dataDir + "/files/";
			String name = "my.zip";
			File file = new File(folder + name, name);

			// RxDownloader downloads each added file. doOnProgress logs the progress, and asList
			// gathers the finished downloads into one list for the subscriber.
			new RxDownloader.Builder(this)
					.addFile(folder + name, "http://ota.vendor.example/development/firmware_full_0503029A0011008c01050003.zip")
					.build()
					.doOnStart(() -> {
					}).doOnProgress((progress) -> {
				Log.i("@@@", "progress=" + progress);

			}).doOnEachSingleError(error -> {

			}).doOnCompleteWithError(() -> {

			}).doOnCompleteWithSuccess(() -> {

			}).asList()
					.subscribe(
							list -> {
								// Takes the first item, which is the one file added above. An
								// empty list would throw here.
								File file2 = list.get(0).getFile();
								Log.i("@@@", "file2.getAbsoluteFile()=" + file2.getAbsoluteFile());
								Log.i("@@@", "file2.getAbsoluteFile()=" + file2.getPath());

							},
							Throwable::printStackTrace);
		});

		findViewById(R.id.btScan).setOnClickListener(view -> {
			Log.i("@@@", "btDownloadFirmware");
		});

		findViewById(R.id.btStartCalibratingVew).setOnClickListener(view -> {
			Log.i("@@@", "btDownloadFirmware");
			// Router gets this Activity as its context, so the screen it starts opens in this
			// Activity's task.
			Router router = new Router(this);
			router.startStartCalibratingVew();
		});

		findViewById(R.id.btSyncTime).setOnClickListener(view -> {
			Log.i("@@@", "btDownloadFirmware");
			Router router = new Router(this);
			router.startSyncTimeVew();
		});

		findViewById(R.id.btCalibrationFailureActivity).setOnClickListener(view -> {
			Log.i("@@@", "btDownloadFirmware");
			Router router = new Router(this);
			router.startCalibrationFailureActivityVew();
		});
	}

}
