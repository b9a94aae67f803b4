package com.zentaren.glanceclock.helper.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceID extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";
    private static final String FRIENDLY_ENGAGE_TOPIC = "friendly_engage";

    /**
     * Runs when the registration token changes. It subscribes to the topic again so pushes sent to
     * the topic keep reaching this install.
     */
    @Override
    public void onTokenRefresh() {
        //Get hold of the registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        //Log only whether a token is present, not its value
        Log.e(TAG, "FCM Token refreshed: " + (refreshedToken != null));
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic(FRIENDLY_ENGAGE_TOPIC);
    }
}
