package com.zentaren.glanceclock.host;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashSet;
import java.util.Set;

/**
 * Host plug for Firebase's topic service (registered in robolectric.properties): under Robolectric
 * FirebaseMessaging.subscribeToTopic(topic) reaches no Google server, so the host takes the
 * subscription as that service would and keeps the topics of this run; topics() gives them.
 */
@Implements(value = FirebaseMessaging.class, isInAndroidSdk = false)
public class ShadowFirebaseMessaging {
    private static final Set<String> TOPICS = new HashSet<>();

    @Implementation
    protected Task<Void> subscribeToTopic(String topic) {
        synchronized (TOPICS) {
            TOPICS.add(topic);
        }
        return Tasks.forResult(null);
    }

    /** The topics the app subscribed to in this test. */
    public static Set<String> topics() {
        synchronized (TOPICS) {
            return new HashSet<>(TOPICS);
        }
    }

    @Resetter
    public static void reset() {
        synchronized (TOPICS) {
            TOPICS.clear();
        }
    }
}
