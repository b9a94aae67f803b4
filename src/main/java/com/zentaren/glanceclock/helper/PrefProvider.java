/*
 * Stores and reads one access token in the private "prefs" SharedPreferences file through a single
 * instance created by the nested holder class. init must run before updateToken or getToken,
 * because preferences is only assigned there; getToken returns null until a token has been saved.
 */
package com.zentaren.glanceclock.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefProvider {
    private static final String PREF_FILE_NAME = "prefs";
    private static final String KEY_TOKEN = "access_token";

    private SharedPreferences preferences;

    private void setContext(Context context){
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context){
        PrefProviderHolder.prefProvider.setContext(context);
    };

    private PrefProvider(){}


    public static void updateToken(String token) {
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // getToken right after already sees the new token.
        PrefProviderHolder.prefProvider.preferences.edit().putString(KEY_TOKEN, token).apply();
    }

    public static String  getToken(){
        return PrefProviderHolder.prefProvider.preferences.getString(KEY_TOKEN, null);
    }

    private static class PrefProviderHolder{
        private static final PrefProvider prefProvider = new PrefProvider();
    }
}
