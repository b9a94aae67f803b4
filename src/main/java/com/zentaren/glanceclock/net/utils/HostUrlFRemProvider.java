package com.zentaren.glanceclock.net.utils;

import io.reactivex.Single;

public class HostUrlFRemProvider implements HostUrlProviderI {

    @Override
    public Single<String> getHostUrl() {
        // Fixed base URL wrapped in a Single to satisfy the interface; Retrofit requires the
        // trailing slash.
        return Single.just("https://api.vendor.example/api/");
    }

    public String getFaceBookAuthUrl(){
        return "https://api.vendor.example/api/user/oauth/facebook/login";
    }

    public String getGoogleAuthUrl(){
        return "https://api.vendor.example/api/user/oauth/google/login";
    }

    /**
     * Ends with "=", so the caller appends the access token directly.
     */
    public String getGoogleCalendatUrl(){
        return "https://api.vendor.example/api/oauth2/integrations/google_calendar?user_access_token=";
    }
}
