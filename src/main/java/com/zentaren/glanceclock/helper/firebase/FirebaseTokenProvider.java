/*
 * Returns the current Firebase Instance ID registration token on each call.
 */
package com.zentaren.glanceclock.helper.firebase;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseTokenProvider {
    public String getToken(){
        return FirebaseInstanceId.getInstance().getToken();
    }
}
