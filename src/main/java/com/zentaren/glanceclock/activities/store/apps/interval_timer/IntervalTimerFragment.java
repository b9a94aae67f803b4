/*
 * Preference screen for the interval timer, built entirely from the
 * fragment_interval_timer_preference XML resource when the fragment is created.
 */
package com.zentaren.glanceclock.activities.store.apps.interval_timer;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.zentaren.glanceclock.R;

public class IntervalTimerFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.fragment_interval_timer_preference);

    }
}
