/*
 * Runs an over-the-air firmware update for the stored clock device: it reads the device's info
 * string, asks the firmware service for a download URL, downloads the zip into the app's files
 * directory, then hands it to the Nordic DFU service. A progress listener registered in bind
 * relays DFU events to the view, folds per-part percentages into one progress bar and schedules a
 * retry on every disconnect. Shared fields (file path, part counts, retry counter, software
 * version) carry state between the download chain, the listener and the retry logic, so bind must
 * run before the update button is handled.
 */
package com.zentaren.glanceclock.activities.firmware_update;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.zentaren.glanceclock.GlanceClockApplication;
import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.activities.firmware_update.utils.FirmwareUtils;
import com.zentaren.glanceclock.bluetooth.bt2.DaoDeviceInfo.DeviceInfoDao;
import com.zentaren.glanceclock.bluetooth.bt2.ScanService;
import com.zentaren.glanceclock.bluetooth.bt2.model.GlDeviceInfo;
import com.zentaren.glanceclock.bluetooth.bt2.util.MacAddressUtil;
import com.zentaren.glanceclock.helper.PreferenceHelper;
import com.zentaren.glanceclock.net.api.FirmwareNet;
import com.zentaren.glanceclock.net.entity.rqt.FirmwareUpdateInfoResponse;
import com.zentaren.glanceclock.utils.FileUtil;
import com.oussaki.rxfilesdownloader.FileContainer;
import com.oussaki.rxfilesdownloader.RxDownloader;

import io.reactivex.Single;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

class FirmwareUpdatePresenter implements FirmwareUpdateContractI.Presenter {
    private Activity context;
    private String TAG = getClass().getSimpleName();
    private FirmwareUpdateContractI.View view;
    private GlDeviceInfo deviceInfo;
    DfuServiceController controller;
    boolean isScanning = false;
    /**
     * Set once the DFU library starts switching the device into DFU mode; from then on, disconnect
     * retries target dfuMacAddress instead of the address reported in the callback.
     */
    private boolean isDfuModeEnable = false;
    private String bluetoothDeviceMac;
    private String bluetoothDfuDeviceMac;
    private String bluetoothDeviceName;
    private BluetoothDevice bluetoothDevice;
    private String downloadedFilePatch;
    /**
     * Derived from the firmware file name; updateStatus handles only the values 1 and 2.
     */
    private int countPartUpdate;
    /**
     * Starts at 1 and moves to 2 when the first part of a two-part update reaches 100 percent.
     */
    private int currentPartUpdate = 1;
    /**
     * Filled in getUpdateFirmwareInfo; dfuNordic reads characters 8 to 11 of it, so the update
     * chain must run before any DFU start.
     */
    private String softWareVersion;
    /**
     * Counts disconnect retries; reset to 0 on entering DFU mode, so that phase gets a fresh
     * budget.
     */
    private int retryCount;
    /**
     * Held in an AtomicReference so the flatMap lambda can set it.
     */
    private AtomicReference<String> fileName = new AtomicReference<>();

    @Override public void onPause() {
    }

    @Override public void onResume() {
    }

    @Override public void onDestroy() {
        // Mirrors the registration in bind; showProcessFinishDialog also unregisters on success.
        DfuServiceListenerHelper.unregisterProgressListener(context, mDfuProgressListener);
    }

    @Override
    public void bind(FirmwareUpdateContractI.View view, Context context) {
        this.view = view;
        // The stored device's address and name become the first DFU target.
        bluetoothDevice = new PreferenceHelper(context).getDevice();
        bluetoothDeviceMac = bluetoothDevice.getAddress();
        bluetoothDeviceName = bluetoothDevice.getName();
        // Must be an Activity, because every view update is posted through runOnUiThread.
        this.context = (Activity) context;
        deviceInfo = new DeviceInfoDao().get();
        DfuServiceListenerHelper.registerProgressListener(context, mDfuProgressListener);
    }

    @Override public void onStartUpdateButtonClick() {
        startUpdateProcess();
        // The error handler in startUpdateProcess makes the button visible again.
        view.setUpgradeButtonVisibility(false);
    }

    private void startUpdateProcess(){
        // Chain: fetch the URL, derive and check the local path, download, then start DFU only on
        // success; any exception, including the IOException below, reaches the error callback.
        getUpdateFirmwareInfo()
                .flatMap(url -> {
                    Log.i("@@@", "file url=" + url);
                    fileName.set(FileUtil.getFileNameFromUrl(url));
                    countPartUpdate = FirmwareUtils.getCountParts(fileName.get());
                    Log.i("@@@", "countPartUpdate=" + countPartUpdate);
                    String filePath = context.getApplicationInfo().dataDir + "/files/" + fileName.get();
                    File filesDir = new File(context.getApplicationInfo().dataDir, "files");
                    // Rejects a name from the URL whose canonical path leaves the files directory,
                    // such as one containing "../".
                    if (!isInsideFolder(filesDir, new File(filePath))) {
                        throw new IOException("Invalid firmware file name: " + fileName.get());
                    }
                    downloadedFilePatch = filePath;
                    Log.i("@@@", "String downloadedFilePatch=" + downloadedFilePatch);
                    return dawnloadFirmware(downloadedFilePatch, url);
                })
                .subscribe(file -> {
                            Log.i("@@@", ".subscribe(file ->=" + file);
                            // Uses the field path set in flatMap, not the path emitted by the
                            // download.
                            dfuNordic(bluetoothDeviceMac, bluetoothDeviceName, downloadedFilePatch);
                 }, error -> context.runOnUiThread(() -> {
                            view.setStatus("Update error " + error.getMessage());
                            view.setUpgradeButtonVisibility(true);
                 }));
    }

    private static boolean isInsideFolder(File baseDir, File file) throws IOException {
        // The trailing separator stops a sibling with the same prefix from passing:
        // "/data/app/files2/x" does not start with "/data/app/files/".
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    private void dfuNordic(  String address, String name, String zipPath) {
       // Parses four hex characters as an int: "000a" gives 10, which matches 0x0a below and sets
       // the MTU to 0x9e (158). A shorter or non-hex string throws here.
       int result = Integer.valueOf((softWareVersion.subSequence(8,12)).toString(), 16);

        final DfuServiceInitiator starter = new DfuServiceInitiator(address)
                .setDeviceName(name)
                .setKeepBond(true);
        if (result == 0x0a) starter.setMtu(0x9e);

        // Lets the library switch the device into DFU mode through the buttonless service, which
        // leads to the onEnablingDfuMode callback.
        starter.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);

        // Android 8.0 and later need a notification channel before the DFU foreground service can
        // post its notification.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            DfuServiceInitiator.createDfuNotificationChannel(context);

        starter.setZip(zipPath);

        // Each call, including every retry, starts a new DFU service run and replaces the stored
        // controller.
        controller = starter.start(context, DfuService.class);
    }

    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        // Address computed from the reported one when DFU mode is entered; used as the retry
        // target afterwards.
        private String dfuMacAddress;

        @Override public void onDeviceConnecting(String deviceAddress) {
            Log.e(TAG, "@@@  onDeviceConnecting : " + deviceAddress);
        }

        @Override public void onDeviceConnected(String deviceAddress) {
            super.onDeviceConnected(deviceAddress);
            setStatusText("DeviceConnected:" + deviceAddress);
            Log.e(TAG, "@@@  onDeviceConnected : " + deviceAddress);
        }

        @Override public void onDfuProcessStarting(String deviceAddress) {
            Log.e(TAG, "@@@  onDfuProcessStarting : " + deviceAddress);
            setStatusText("Dfu Process Starting " + deviceAddress);
        }

        @Override public void onEnablingDfuMode(String deviceAddress) {
            Log.e(TAG, "@@@  onEnablingDfuMode : " + deviceAddress);
            bluetoothDfuDeviceMac = deviceAddress;
            isDfuModeEnable = true;
            dfuMacAddress = MacAddressUtil.macAddresIncrement(deviceAddress);
            retryCount = 0;
            setStatusText("Enabling Dfu Mode "+ deviceAddress);
        }

        @Override public void onFirmwareValidating(String deviceAddress) {
            Log.e(TAG, "@@@  onFirmwareValidating : " + deviceAddress);
            setStatusText("Firmware Validating Success");
        }

        @Override public void onDeviceDisconnecting(String deviceAddress) {
        }

        @Override public void onDeviceDisconnected(String deviceAddress) {
            super.onDeviceDisconnected(deviceAddress);
            Log.e(TAG, "@@@  onDeviceDisconnected : " + deviceAddress);
            Log.e(TAG, "@@@  onDeviceDisconnecting : " + deviceAddress);
            // Before DFU mode the retry reuses the address that dropped; after it, the computed
            // DFU address.
            if (isDfuModeEnable) {
                  setStatusText("Retry DFU connect");
                  reTryDFUUpdate(dfuMacAddress, bluetoothDeviceName, downloadedFilePatch);
            } else {
                reTryDFUUpdate(deviceAddress, bluetoothDeviceName, downloadedFilePatch);
            }
        }

        @Override public void onDfuCompleted(String deviceAddress) {
            Log.e(TAG, "@@@  onDfuCompleted : " + deviceAddress);
            setStatusText("Dfu Completed");
        }

        @Override public void onDfuAborted(String deviceAddress) {
            Log.e(TAG, "@@@  onDfuAborted : " + deviceAddress);
        }

        @Override public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            Log.e(TAG,
                    "@@@  onProgressChanged:" +
                            "\npercent=" + percent +
                            "\npartsTotal=" + partsTotal +
                            "\ncurrentPart=" + currentPart
            );
            // Only the percent is passed; updateStatus tracks which part is running by itself.
            updateStatus(percent);
        }

        // Errors are only logged; recovery relies on the disconnect callback.
        @Override public void onError(String deviceAddress, int error, int errorType, String message) {
            Log.e(TAG, "@@@  onDeviceConnected : " + deviceAddress);
        }
    };

    /**
     * The parameters shadow the fields of the same names.
     */
    private void reTryDFUUpdate (String bluetoothDeviceMac, String bluetoothDeviceName, String downloadedFilePatch) {
        // From the 20th to the 30th attempt the device is rescanned to get its current address;
        // after the 30th no attempt is made.
        retryCount++;
        if(retryCount >= 20 &&  retryCount <= 30){
            // Scans again, waits 3 seconds, and starts DFU at the address of the device found,
            // ignoring the address passed in.
            new ScanService(context).scanName().
                    delay(3000, TimeUnit.MILLISECONDS).
                    subscribe(
                            bluetoothDevice -> dfuNordic(bluetoothDevice.getAddress(), bluetoothDeviceName, downloadedFilePatch),
                            Throwable::printStackTrace);
        }else if (retryCount < 20) {
            // Under 20 attempts, waits 3 seconds and retries at the given address.
            new Handler().postDelayed(() -> {
                Log.e(TAG, "@@@  onDfuProcess retry count=" + retryCount);
                dfuNordic(bluetoothDeviceMac, bluetoothDeviceName, downloadedFilePatch);
            }, 3000);
        }
    }

    private Single<String> getUpdateFirmwareInfo() {
        // Stored here because dfuNordic later needs the same string to choose the MTU.
        softWareVersion  = deviceInfo.getDisX16();
       return new FirmwareNet()
                .getFirmwareUpdateByDisInfo(softWareVersion)
                .map(FirmwareUpdateInfoResponse::getUrl);
    }

    /**
     * Downloads one file to the given path; every view callback is posted to the UI thread.
     */
    private Single<String> dawnloadFirmware(String downloadedFilePatch, String url) {
        Single<List<FileContainer>> filesSingle = new RxDownloader
                .Builder(context)
                .addFile(downloadedFilePatch, url)
                .build()
                .doOnStart(
                        () -> context.runOnUiThread(() -> {
                            view.setDownloadProgress(0);
                            view.setStatus("Start downloading firmware");
                        })
                )
                .doOnProgress(
                        progress -> context.runOnUiThread(
                                () -> {
                                    view.setDownloadProgress(progress);
                                }
                        )
                )
                .doOnEachSingleError(error -> context.runOnUiThread(() -> {
                    view.setDownloadProgress(0);
                    view.setStatus("Download error " + error.getMessage());
                }))
                .doOnCompleteWithError(() -> context.runOnUiThread(() -> {
                    view.setDownloadProgress(0);
                    view.setStatus("Download error");
                }))
                .doOnCompleteWithSuccess(() -> context.runOnUiThread(() ->  {
                    view.setDownloadOk();
                    setStatusText("Download finished successfully");
                }))
                .asList();
        // Only one file was added, so the first container is the download.
        return filesSingle.map(files -> files.get(0).getFile()).map(File::getPath);
    }

    /**
     * Posts to the UI thread, so callers on any thread can use it.
     */
    private void setStatusText (String text) {
        context.runOnUiThread(() -> view.setStatus(text));
    }

    /**
     * Maps DFU percent to the overall bar. With two parts, part 1 at 60 shows 30, and at 100 shows
     * 50 and switches to part 2. Part 2 at 40 shows 20 + 50 = 70, and at 100 opens the finish
     * flow. Other part counts leave the bar unchanged.
     */
    private void updateStatus (int resultProgress) {
        context.runOnUiThread(() -> {
            // Already on the UI thread; setStatusText posts once more.
            setStatusText(context.getString(R.string.strDeviceStatus)+ " Firmware update");
            Log.i("@@@", "currentPartUpdate=" + currentPartUpdate);
            if (countPartUpdate == 1) {
                this.resultProgress = resultProgress;
                Log.i("@@@", "PartUpdate=1");
                if (resultProgress >= 100) showProcessFinishDialog();
            } else if (countPartUpdate == 2) {
                Log.i("@@@", "PartUpdate=2");
                if (currentPartUpdate == 1) {
                    this.resultProgress = resultProgress / 2;
                    // Part 1 at 100 still shows 100 / 2 = 50 before the switch.
                    if (resultProgress >= 100) currentPartUpdate = 2;
                } else if (currentPartUpdate == 2) {
                    Log.i("@@@", "resultProgress=" + this.resultProgress);
                    // At 100 the bar is not recalculated and keeps its last value as the screen
                    // finishes.
                    if (resultProgress >= 100)
                        showProcessFinishDialog();
                    else
                        this.resultProgress = (resultProgress / 2) + 50;
                }
            }
            Log.i("@@@", "resultProgress=" + this.resultProgress);
            view.setDownloadProgress(this.resultProgress);
        });
    }

    /**
     * Last value shown on the bar, kept between updateStatus calls.
     */
    int resultProgress=0;

    private void showProcessFinishDialog() {
        view.setFirmwareUpdateOk();
        context.runOnUiThread(() -> Toast.makeText(context.getApplicationContext(), "Firmware update successfully", Toast.LENGTH_SHORT).show());
        view.setFirmwareUpdateOk();
        // Unregistered before finishing so no later DFU callbacks reach the closed view.
        DfuServiceListenerHelper.unregisterProgressListener(context, mDfuProgressListener);
        GlanceClockApplication.enableConnection();
        view.finish();
    }

}
