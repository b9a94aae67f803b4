/*
 * Fetches app lists from GlAppNet and toggles apps in the local AppDao and on the server.
 */
package com.zentaren.glanceclock.model;

import com.zentaren.glanceclock.helper.firebase.FirebaseTokenProvider;
import com.zentaren.glanceclock.helper.realm.AppDao;
import com.zentaren.glanceclock.net.api.GlAppNet;
import com.zentaren.glanceclock.utils.DateTimeUtils;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class GlAppRepository {

    private GlAppNet glAppNet = new GlAppNet();
    private Scheduler schedulersIo = Schedulers.io();
    private FirebaseTokenProvider firebaseTokenProvider = new FirebaseTokenProvider();
    private final DateTimeUtils dateTimeUtils = new DateTimeUtils();
    private final AppDao appDao = new AppDao();


    /**
     * Returns the server response as raw text, subscribed on the IO scheduler.
     */
    public Single<String> getAppCategory() {
        return glAppNet.getAppCategory()
                .subscribeOn(schedulersIo);
    }


    public Single<String> getApp() {
        return glAppNet.getApp()
                .subscribeOn(schedulersIo);
    }

    /**
     * Updates the local record first, so the UI sees the change at once, then sends it to the
     * server in the background. Errors are printed only, so the local state can differ from the
     * server after a failed request.
     */
    public void setAppIsEnable(String appId, boolean isEnable) {

        appDao.setEnableApp(appId, isEnable);

        glAppNet.setGlAppIsEnable(appId, isEnable)
                .subscribeOn(schedulersIo)
                .subscribe(
                        s -> {
                            //Do nothing
                        }, Throwable::printStackTrace
                );

    }
}
