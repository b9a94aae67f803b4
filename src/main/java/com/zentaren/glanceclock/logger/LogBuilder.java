/*
 * Collects OS, app and clock details plus the event list into one LogModel through chained
 * setters, then serializes the model with Gson.
 */
package com.zentaren.glanceclock.logger;

import com.google.gson.Gson;
import com.zentaren.glanceclock.logger.model.AppEvent;
import com.zentaren.glanceclock.logger.model.LogModel;

import java.util.List;

/**
 * Fills a LogModel and writes it as JSON; only @Expose fields are written.
 */
public class LogBuilder {

    /**
     * The setters write straight into its nested objects, so LogModel must create them.
     */
    private final LogModel logModel = new LogModel();

    public LogBuilder setOsVersion(String osVersion) {
        logModel.mobileDev.osVersion = osVersion;
        return this;
    }

    public LogBuilder setAppVersionCode(String versionCode) {
        logModel.appLogModel.versionCode = versionCode;
        return this;
    }

    public LogBuilder setAppVersionName(String versionName) {
        logModel.appLogModel.versionName = versionName;
        return this;
    }

    /**
     * The list is stored by reference, not copied.
     */
    public LogBuilder setLogList(List<AppEvent> logList) {
        logModel.eventList = logList;
        return this;
    }

    public LogBuilder setGlanceDisX16(String disX16) {
        logModel.glanceDev.disX16 = disX16;
        return this;
    }

    public LogBuilder setGlanceFwVersion(String firmwareVer) {
        logModel.glanceDev.firmwareVer = firmwareVer;
        return this;
    }

    /**
     * A default Gson skips null fields, so anything never set, such as clock details when none are
     * stored, is left out.
     */
    public String buildJson() {
        return new Gson().toJson(logModel);
    }
}
