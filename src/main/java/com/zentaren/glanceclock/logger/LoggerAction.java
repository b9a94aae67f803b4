/*
 * Asks for storage write permission, then builds the log JSON from stored events and device info,
 * saves it through LogFileHelper and passes the saved path and the JSON to Utils.sendEmail. The
 * work is subscribed on the io scheduler, and the permission result starts the chain. Errors from
 * any step are only printed, and no mail is sent.
 */
package com.zentaren.glanceclock.logger;

import android.Manifest;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.codyy.rx.permissions.RxPermissions;
import com.zentaren.glanceclock.bluetooth.bt2.DaoDeviceInfo.DeviceInfoDao;
import com.zentaren.glanceclock.bluetooth.bt2.model.GlDeviceInfo;
import com.zentaren.glanceclock.logger.LogerDao.LogEventDao;
import com.zentaren.glanceclock.logger.helper.AppInfo;
import com.zentaren.glanceclock.logger.helper.DeviceInfo;
import com.zentaren.glanceclock.logger.helper.LogFileHelper;
import com.zentaren.glanceclock.logger.model.AppEvent;
import com.zentaren.glanceclock.utils.Utils;

import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The support mail of the failure screens: the log JSON (app events and the clock's stored device
 * info) is saved to a file and mailed as body and attachment. The activity stays open.
 */
public class LoggerAction {

    private final AppCompatActivity activity;

    public LoggerAction(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void sendEmail() {
        // Carries the JSON from the flatMap lambda to the subscribe lambda, since a lambda cannot
        // reassign a captured local.
        AtomicReference<String> logJsonData = new AtomicReference<>();
        LogFileHelper logFileHelper = new LogFileHelper(activity);
        new RxPermissions(activity.getSupportFragmentManager())
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .flatMap(granted -> {
                GlDeviceInfo glDeviceInfo = new DeviceInfoDao().get();
                new AppInfo(activity);
                List<AppEvent> logs = new LogEventDao().get();
                LogBuilder builder = new LogBuilder()
                    .setOsVersion(DeviceInfo.getOsVersion())
                    .setAppVersionCode(AppInfo.getCodeVersion())
                    .setAppVersionName(AppInfo.getCodeName())
                    .setLogList(logs);
                // Without stored clock info the two clock fields stay unset and are absent from
                // the JSON.
                if (glDeviceInfo != null) {
                    builder.setGlanceDisX16(glDeviceInfo.getDisX16())
                        .setGlanceFwVersion(glDeviceInfo.getFirmware());
                }
                logJsonData.set(builder.buildJson());
                // The Single from saveLogFile becomes an Observable so flatMap can emit the saved
                // path.
                return logFileHelper.saveLogFile(logJsonData.get()).toObservable();
            })
            .subscribeOn(Schedulers.io())
            .subscribe(
                filePatch -> {
                    String receiverEmail = "support@vendor.example";
                    String subject = "Glance Clock Feedback";
                    // The same JSON forms the mail body, and the saved file carries it again as
                    // the attachment.
                    String txt = logJsonData.get();
                    Utils.sendEmail(activity, receiverEmail, subject, txt, filePatch);
                    Log.i("@@@", "filePatch=" + filePatch);
                },
                Throwable::printStackTrace);
    }
}
