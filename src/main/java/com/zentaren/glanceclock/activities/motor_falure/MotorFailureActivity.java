/*
 * Handles the screen shown after a clock motor failure. Both buttons first send a homing-confirm
 * command to the clock over the app-wide BLE connection through writeData. Skip then opens the
 * time-sync screen and closes. Contact support asks for storage permission, builds a JSON report
 * and writes it to a file on an IO thread. The report holds stored log events, app and OS versions
 * and, when present, saved clock info. It then passes that JSON as the email text, with the saved
 * file path, to the email helper before closing. The write is not awaited, so navigation can
 * happen while it is still in flight.
 */
package com.zentaren.glanceclock.activities.motor_falure;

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
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class MotorFailureActivity extends AppCompatActivity {
    private View btSkip;
    private View btContactSupport;
    private Logger logger;
    /**
     * Encodes the command type as BigInteger's minimal big-endian two's-complement bytes, so the
     * length depends on the value: 5 gives the single byte 0x05, while 200 gives 0x00 0xC8,
     * because a lone 0xC8 would read as negative.
     */
    private final byte[] mtHomingConfirmByteArray = BigInteger.valueOf(ProtobufUtils.HOMING_CONFIRM_TYPE).toByteArray();
    private final int mtHomingConfirm = ProtobufUtils.HOMING_CONFIRM_TYPE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motor_failure);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        logger = Logger.getInstance();

        btSkip = findViewById(R.id.btSkip);
        btSkip.setOnClickListener(v -> {
            writeData(mtHomingConfirmByteArray);
            new Router(this).startSyncTimeVew();
            finish();
        });
        btContactSupport = findViewById(R.id.btContactSupport);
        // Holds the JSON built inside flatMap so the success callback can reuse it as the email
        // text; a holder is needed because lambdas can only capture effectively final locals.
        // Every click on this screen shares it, and each run overwrites it.
        AtomicReference<String> logJsonData = new AtomicReference<>();
        btContactSupport.setOnClickListener(v -> {
            writeData(mtHomingConfirmByteArray);
            LogFileHelper logFileHelper = new LogFileHelper(this);
            new RxPermissions(getSupportFragmentManager()).
                request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .flatMap(granted -> {
                    // glDeviceInfo is null when no device info is stored. The log is then built
                    // without the disX16 and firmware fields.
                    GlDeviceInfo glDeviceInfo = new DeviceInfoDao().get();
                    // prepares the data read by AppInfo's static getters
                    new AppInfo(this);
                    List<AppEvent> logs = new LogEventDao().get();
                    LogBuilder builder = new LogBuilder()
                        .setOsVersion(DeviceInfo.getOsVersion())
                        .setAppVersionCode(AppInfo.getCodeVersion())
                        .setAppVersionName(AppInfo.getCodeName())
                        .setLogList(logs);
                    if(glDeviceInfo != null) {
                        builder.setGlanceDisX16(glDeviceInfo.getDisX16())
                            .setGlanceFwVersion(glDeviceInfo.getFirmware());
                    }
                    logJsonData.set(builder.buildJson());
                    return logFileHelper.saveLogFile(logJsonData.get()).toObservable();
                })
                .subscribeOn(Schedulers.io())
                .subscribe(
                    filePatch -> {
                        String receiverEmail = "support@vendor.example";
                        String subject = "Glance Clock Feedback";
                        String txt = logJsonData.get();
                        Utils.sendEmail(this, receiverEmail, subject, txt, filePatch);
                        finish();
                        Log.i("@@@", "filePatch="+filePatch);
                    },
                    Throwable::printStackTrace);
        });
    }

    /**
     * Logs the outgoing bytes as a hex BT write event, then hands them to a fresh
     * CharacteristicService over the shared connection. The subscription is neither kept nor
     * awaited: the write runs on an IO thread, its reply is dropped and failures are only printed,
     * so callers continue at once.
     */
    public void writeData(byte[] data) {
        CharacteristicService characteristicService
            = new CharacteristicService();
        String hexBytes = HexString.bytesToHex(data);
        AppEvent event = new AppEvent("BT", "write", hexBytes);
        logger.log(event);
        characteristicService
            .writeData(prepareConnectionObservable(), data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                bytes -> {},
                Throwable::printStackTrace);
    }

    /**
     * Reuses the connection observable held by the application, so the write goes to whichever
     * clock that connection targets.
     */
    private Observable<RxBleConnection> prepareConnectionObservable() {
        return GlanceClockApplication.getRxConnection();
    }
}
