/*
 * Shown after calibration has failed, with two ways out, and both first send the homing-confirm
 * command to the device over the shared Bluetooth connection. Done then opens the time-sync screen
 * and closes this one. Contact support asks for external storage write permission and builds a
 * JSON report from the OS and app versions, the stored app event log and, when present, the stored
 * device details. It saves the report to a file off the main thread, then opens an email with the
 * report as body and the file attached before closing.
 */
package com.zentaren.glanceclock.activities.calibration_new;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.codyy.rx.permissions.RxPermissions;
import com.zentaren.glanceclock.GlanceClockApplication;
import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.Router;
import com.zentaren.glanceclock.bluetooth.bt2.DaoDeviceInfo.DeviceInfoDao;
import com.zentaren.glanceclock.bluetooth.bt2.model.GlDeviceInfo;
import com.zentaren.glanceclock.bluetooth.bt2.CharacteristicService;
import com.zentaren.glanceclock.bluetooth.bt2.util.HexString;
import com.zentaren.glanceclock.logger.LogBuilder;
import com.zentaren.glanceclock.logger.LogerDao.LogEventDao;
import com.zentaren.glanceclock.logger.Logger;
import com.zentaren.glanceclock.logger.helper.AppInfo;
import com.zentaren.glanceclock.logger.helper.DeviceInfo;
import com.zentaren.glanceclock.logger.helper.LogFileHelper;
import com.zentaren.glanceclock.logger.model.AppEvent;
import com.zentaren.glanceclock.protobuf.ProtobufUtils;
import com.zentaren.glanceclock.utils.Utils;
import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class CalibrationFailureActivity extends AppCompatActivity {
    private final int mtHomingConfirm = ProtobufUtils.HOMING_CONFIRM_TYPE;
    /**
     * BigInteger.toByteArray gives the minimal big-endian two's-complement bytes. For example, 5
     * becomes the single byte 0x05 and 200 becomes 0x00 0xC8.
     */
    private final byte[] mtHomingConfirmByteArray = BigInteger.valueOf(mtHomingConfirm).toByteArray();

    private View btDone;
    private View btContactSupport;
    private Logger loger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration_failure);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        loger = Logger.getInstance();

        btDone = findViewById(R.id.btDone);
        btDone.setOnClickListener(view -> {
            // The write is asynchronous, so the screen changes right away without waiting for the
            // device.
            writeData(mtHomingConfirmByteArray);
            Router router = new Router(this);
            router.startSyncTimeVew();
            finish();
        });

        btContactSupport = findViewById(R.id.btContactSupport);

        // Carries the report text across threads: it is set inside flatMap on the io scheduler and
        // read again on the main thread to fill the email body.
        final AtomicReference<String> logJson = new AtomicReference<>();

        btContactSupport.setOnClickListener(view -> {
            writeData(mtHomingConfirmByteArray);

            LogFileHelper helper = new LogFileHelper(this);
            RxPermissions rxPermissions = new RxPermissions(getSupportFragmentManager());
            // Because of subscribeOn, the report building and file save run on the io scheduler.
            // Only the email step runs on the main thread.
            rxPermissions
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .flatMap(it -> {
                        DeviceInfoDao deviceInfoDao = new DeviceInfoDao();
                        GlDeviceInfo deviceInfo = deviceInfoDao.get();

                        AppInfo appInfo = new AppInfo(this);
                        LogEventDao logEventDao = new LogEventDao();
                        List<AppEvent> appEvents = logEventDao.get();

                        LogBuilder logBuilder = new LogBuilder();
                        logBuilder.setOsVersion(DeviceInfo.getOsVersion())
                                .setAppVersionCode(AppInfo.getCodeVersion())
                                .setAppVersionName(AppInfo.getCodeName())
                                .setLogList(appEvents);

                        // When the stored device info is null, the report carries only the OS, app
                        // and event-log fields.
                        if (deviceInfo != null) {
                            logBuilder.setGlanceDisX16(deviceInfo.getDisX16())
                                    .setGlanceFwVersion(deviceInfo.getFirmware());
                        }

                        logJson.set(logBuilder.buildJson());

                        // The file path emitted by saveLogFile's Single becomes the filePatch
                        // passed on to the email step.
                        Single<String> stringSingle = helper.saveLogFile(logJson.get());
                        return stringSingle.toObservable();
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(filePatch -> {
                        // Errors anywhere in this chain are only printed, and in that case no
                        // email is opened and the screen stays open.
                        Utils.sendEmail(this, "support@vendor.example", "Glance Clock Feedback", logJson.get(), filePatch);
                        finish();
                        Log.i("@@@", "filePatch=" + filePatch);
                    }, Throwable::printStackTrace);
        });
    }


    /**
     * Logs the bytes as a hex BT write event, then fires the write on the io scheduler. Success is
     * ignored and failures are only printed.
     */
    public void writeData(byte[] bytes) {
        CharacteristicService characteristicService = new CharacteristicService();
        String hexBytes = HexString.bytesToHex(bytes);
        AppEvent appEvent = new AppEvent("BT", "write", hexBytes);
        loger.log(appEvent);

        characteristicService.writeData(prepareConnectionObservable(), bytes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                        }
                        , Throwable::printStackTrace);
    }

    /**
     * Each call fetches the application-wide connection observable instead of keeping one per
     * screen.
     */
    private Observable<RxBleConnection> prepareConnectionObservable() {
        return GlanceClockApplication.getRxConnection();
    }


}
