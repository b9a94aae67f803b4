// Stand-in for FirebaseInstanceIdService, which no served firebase-iid version has (the rest of
// firebase-iid and firebase-messaging 20.0.1 is served). A Service that, when started with the
// token-refresh intent (action com.google.firebase.INSTANCE_ID_EVENT, the filter the app's
// subclass is declared with), calls onTokenRefresh() and stops.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    private static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";

    /** Called when the instance ID token may have changed. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_TOKEN_REFRESH.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
