package com.zentaren.glanceclock.net.utils;

import io.reactivex.Single;

public class HostUrlFRemProvider implements HostUrlProviderI {

    // The system property glance.api.url, when set, replaces the API address (e.g. a local server).
    private static String base() {
        return System.getProperty("glance.api.url", "https://api.vendor.example/api/");
    }

    @Override
    public Single<String> getHostUrl() {
        // Base URL from the setting above, wrapped in a Single to satisfy the interface; Retrofit
        // requires the trailing slash.
        return Single.just(base());
    }

    public String getFaceBookAuthUrl(){
        return base() + "user/oauth/facebook/login";
    }

    public String getGoogleAuthUrl(){
        return base() + "user/oauth/google/login";
    }

    /**
     * Ends with "=", so the caller appends the access token directly.
     */
    public String getGoogleCalendatUrl(){
        return base() + "oauth2/integrations/google_calendar?user_access_token=";
    }
}
