/*
 * Settings screen for the calls app. The activity hosts a preference fragment with one switch.
 * Turning the switch on or off enables or disables the CallsReceiver component and stores the
 * choice as "private_mode" in the "GlancePrefs" file. The receiver checks that same flag before it
 * acts. The fragment writes the flag through the activity's preferences field, so it must be
 * hosted by a CallsActivity. Deleting the app removes the flag.
 */
package com.zentaren.glanceclock.activities.store.apps.calls;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.activities.store.apps.AppPreferenceActivity;
import com.zentaren.glanceclock.helper.realm.AppDao;

public class CallsActivity extends AppPreferenceActivity {

    /**
     * Assigned only in onCreate. The fragment's change listener and onAppDeleted both read it.
     */
    private SharedPreferences preferences;
    private CallsFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));
        String appKey = getIntent().getStringExtra("app_key");
        String appName = new AppDao().getById(appKey).getName();

        setAppKey(appKey);

        fragment = new CallsFragment();

        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));
        // Places the fragment in the window's root content view, so the preference list fills the
        // screen.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();

        this.preferences = getSharedPreferences("GlancePrefs", Context.MODE_PRIVATE);

    }

    @Override
    public void onAppDeleted(){
        super.onAppDeleted();
        // CallsReceiver reads this key with a default of false. Once the key is removed, its
        // onReceive does nothing.
        this.preferences.edit().remove(CallsFragment.CALLS).apply();
    }

    public static class CallsFragment extends PreferenceFragment{

        private SwitchPreference switchPreference;
        /**
         * This must match CallsReceiver.CALLS, because both sides read and write the same
         * "GlancePrefs" entry.
         */
        public static final String CALLS = "private_mode";

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.calls);


            // The switch is looked up by the key string in resources, so the key in the calls
            // preference XML must match it.
            this.switchPreference = (SwitchPreference) findPreference(getResources().getString(R.string.turn_on_key));
            // The flag is read straight from "GlancePrefs". It is false when it has never been
            // written or was removed when the app was deleted.
            final boolean turnOn = this.getContext().getSharedPreferences("GlancePrefs", Context.MODE_PRIVATE).getBoolean(CALLS, false);
            // The component state is changed before the flag is saved. Returning true lets the
            // switch accept the new value.
            switchPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean turnedOn = (boolean) newValue;
                onPhoneCallsReceiverActive(turnedOn);
                ((CallsActivity) CallsFragment.this.getActivity()).preferences.edit()
                        .putBoolean(CALLS, turnedOn)
                        .apply();
                return true;
            });

            // setChecked does not fire the change listener, so restoring the saved state does not
            // request permissions or touch the component again.
            switchPreference.setChecked(turnOn);
        }

        /**
         * Turning on asks for phone-state, contacts and call-log access (the call log gives the
         * caller's number) and enables the receiver.
         * DONT_KILL_APP keeps the app process running. The permission request returns at once, so
         * the component is enabled before the user answers.
         */
        private void onPhoneCallsReceiverActive(boolean turnedOn){
            if(turnedOn) {
                ActivityCompat.requestPermissions(this.getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG}, 1);
                PackageManager pm  = getActivity().getPackageManager();
                ComponentName componentName = new ComponentName(getActivity(), CallsReceiver.class);
                // This is the component state before the change below, and it is logged
                // afterwards.
                int currentData = CallsFragment.this.getActivity().getApplicationContext().getPackageManager().getComponentEnabledSetting(componentName);

                pm.setComponentEnabledSetting(componentName,PackageManager.COMPONENT_ENABLED_STATE_ENABLED , PackageManager.DONT_KILL_APP);
                Log.e("Broadcast status", "" +  currentData);
                Toast.makeText( this.getActivity().getApplicationContext(),"Enabled",Toast.LENGTH_SHORT).show();
            } else{
                PackageManager pm  = getActivity().getPackageManager();
                ComponentName componentName = new ComponentName(getActivity(), CallsReceiver.class);

                int currentData = CallsFragment.this.getActivity().getApplicationContext().getPackageManager().getComponentEnabledSetting(componentName);
                // A disabled component receives no broadcasts. The flag saved by the listener also
                // becomes false, so the receiver stays idle on both counts.
                pm.setComponentEnabledSetting(componentName,PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                Log.e("Broadcast status", "" +  currentData);
            }
        }
    }
}
