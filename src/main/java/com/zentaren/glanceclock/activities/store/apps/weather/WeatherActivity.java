/*
 * Hosts the weather app's settings screen. onCreate places a preference fragment in the content
 * area. The fragment turns switch toggles into settings objects and hands them to the activity's
 * presenter, which sends them through the repository. It reaches that presenter by casting its
 * host activity to Screen, so a toggle sends nothing unless the host is a Screen whose presenter
 * is a WeatherSettingsContract.Presenter, as WeatherActivity is. Rows that lead to sub-screens
 * (location, per-mode parameters, time choice) start other activities instead. The options menu
 * adds a delete item that, once confirmed, disables the app by its key and closes the screen.
 */
package com.zentaren.glanceclock.activities.store.apps.weather;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.Screen;
import com.zentaren.glanceclock.activities.custom_view.ErrorView;
import com.zentaren.glanceclock.helper.realm.LocationDao;
import com.zentaren.glanceclock.model.GlAppRepository;
import com.zentaren.glanceclock.utils.Utils;

import strcmp.com.common.domain.ACFSettings;
import strcmp.com.common.domain.GlobalSettings;
import strcmp.com.common.domain.OnTimeSettings;
import strcmp.com.common.domain.RecurringSettings;
import strcmp.com.common.domain.WeatherACFSettingsInfo;
import strcmp.com.common.domain.WeatherGlobalSettingsInfo;
import strcmp.com.common.domain.WeatherOnTimeSettingsInfo;
import strcmp.com.common.domain.WeatherRecurringSettingsInfo;

public class WeatherActivity extends Screen<WeatherSettingsContract.Presenter>
        implements WeatherSettingsContract.View {

    /**
     * Key of this app, read from the launching intent's "app_key" extra and null if that extra is
     * absent. Only the delete dialog uses it, to mark the app disabled.
     */
    private String appKey;
    private WeatherFragment weatherFragment;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        appKey = getIntent().getStringExtra("app_key");
        weatherFragment = new WeatherFragment();
        // replace rather than add, so android.R.id.content holds only this one fragment.
        getFragmentManager().beginTransaction().replace(android.R.id.content, weatherFragment).commit();
        // Opaque dark grey (red 33, green 33, blue 36) for the status bar.
        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every item except delete behaves like the back button, including the home/up arrow
        // enabled in onCreate.
        if (menuItem.getItemId() != R.id.app_delete_menu_item) {
            onBackPressed();
            return true;
        }
        showDeleteDialog();
        return true;
    }

    /**
     * On "Yes" the app is disabled in GlAppRepository, not removed, and then the activity
     * finishes. "No" only cancels the dialog and leaves everything unchanged.
     */
    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlt);
        builder.setPositiveButton("Yes", (di, i) -> {
            new GlAppRepository().setAppIsEnable(appKey, false);
            finish();
        });
        builder.setNegativeButton(R.string.button_no, (dialogInterface, i) -> dialogInterface.cancel());
        builder.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete branch of onOptionsItemSelected can only be reached if app_menu contains
        // app_delete_menu_item.
        getMenuInflater().inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public ActionBar getSupportActionBar() {
        // Goes straight to the AppCompat delegate, so the bar is whichever toolbar
        // setSupportActionBar last handed over.
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        // Styles the toolbar before handing it to the delegate: a back icon, visibility, and a
        // navigation click that acts as back.
        toolbar.setNavigationIcon(R.drawable.ic_icon_back);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        getDelegate().setSupportActionBar(toolbar);
    }

    @Override
    public WeatherSettingsContract.Presenter initPresenter() {
        // Supplies a new WeatherSettingsPresenter, whose repository field stays null until its
        // onStart runs.
        return new WeatherSettingsPresenter();
    }

    /**
     * The body is empty, so this screen shows no loading indicator.
     */
    @Override
    public void showLoader() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onError(Throwable throwable) {
        // Shows the throwable's localized message in an ErrorView. The presenter calls this on the
        // main thread when a send fails.
        new ErrorView(this).show(throwable.getLocalizedMessage());
    }

    /**
     * Builds its rows from weather_start_preference and keeps a reference to each one it wires, so
     * the listeners and onStart can change them later.
     */
    public static class WeatherFragment extends PreferenceFragment {

        Preference location;
        SwitchPreference asClockFace;
        PreferenceScreen showAsClockFace;
        SwitchPreference onTime;
        PreferenceScreen showOnTime;
        PreferenceScreen showOnTimeWhen;
        SwitchPreference recurring;
        PreferenceScreen showRecurring;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before the findPreference calls below, which find nothing until the XML is
            // loaded.
            addPreferencesFromResource(R.xml.weather_start_preference);

            location = findPreference(getString(R.string.location_key));
            // Returning false rejects every new value, so nothing is stored through this row. Its
            // title is instead refreshed from LocationDao in onStart.
            location.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    return false;
                }
            });
            // These casts assume the XML declares each key with the matching type; a different
            // type throws ClassCastException here.
            asClockFace = (SwitchPreference) findPreference(getString(R.string.clockface_key));
            showAsClockFace = (PreferenceScreen) findPreference(getString(R.string.show_clockface_key));
            onTime = (SwitchPreference) findPreference(getString(R.string.on_time_key));
            showOnTime = (PreferenceScreen) findPreference(getString(R.string.show_ontime_key));
            showOnTimeWhen = (PreferenceScreen) findPreference(getString(R.string.when_key));
            recurring = (SwitchPreference) findPreference(getString(R.string.recurring_key));
            showRecurring = (PreferenceScreen) findPreference(getString(R.string.show_reccuring_key));

            // Summaries set in code replace any summary given in the XML.
            showAsClockFace.setSummary(R.string.Select_weather_parameters);
            showOnTime.setSummary(R.string.Select_weather_parameters);
            showOnTimeWhen.setSummary(R.string.Choose_time);
            showRecurring.setSummary(R.string.Select_weather_parameters);

            // Each click listener returns false, so after its activity starts the preference's own
            // click handling still runs, for example an intent attached in the XML.
            location.setOnPreferenceClickListener(preference -> {
                Utils.startActivity(getActivity(),LocationActivity.class);
                return false;
            });

            showAsClockFace.setOnPreferenceClickListener(preference -> {
                Utils.startActivity(getActivity(),SettingsClockFaceWeatherActivity .class);
                return false;
            });


            showOnTime.setOnPreferenceClickListener(preference -> {
                Utils.startActivity(getActivity(),SettingsOnTimeWeatherActivity.class );
                return false;
            });

            showRecurring.setOnPreferenceClickListener(preference -> {
                Utils.startActivity(getActivity(),SettingsRecurringWeatherActivity.class );
                return false;
            });

            showOnTimeWhen.setOnPreferenceClickListener(preference -> {
                Utils.startActivity(getActivity(),TimePickerClass.class );
                return false;
            });

            // Turning the switch off sends the fixed parameter set with enabled false, and turning
            // it on sends the same set with enabled true. Both use id "weather_acf" and show
            // temperature as text and chance of rain as graphics; humidity, wind speed and
            // pressure are shown neither way.
            asClockFace.setOnPreferenceChangeListener((preference, newValue) -> {
                // isChecked() still holds the state from before the toggle
                if(asClockFace.isChecked()){
                    WeatherACFSettingsInfo.Builder builder = new WeatherACFSettingsInfo.Builder();
                    ACFSettings settings = new ACFSettings();
                    settings.setCurrentHumidityAsText(false);
                    settings.setCurrentHumidityAsGraphics(false);
                    settings.setCurrentWindSpeedAsGraphics(false);
                    settings.setCurrentWindSpeedAsText(false);
                    settings.setCurrentPressureAsText(false);
                    settings.setCurrentPressureAsGraphics(false);
                    settings.setChanceOfRainAsText(false);
                    settings.setChanceOfRainAsGraphics(true);

                    settings.setCurrentTemperatureAsGraphics(false);
                    settings.setCurrentTemperatureAsText(true);
                    builder.enabled(false).settingsId("weather_acf").settings(settings );
                    if (getActivity() instanceof Screen) {
                        ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherACFSettingsChanged(builder.build());
                    }
                }
                else{
                    WeatherACFSettingsInfo.Builder builder = new WeatherACFSettingsInfo.Builder();
                    ACFSettings settings = new ACFSettings();
                    settings.setCurrentHumidityAsText(false);
                    settings.setCurrentHumidityAsGraphics(false);
                    settings.setCurrentWindSpeedAsGraphics(false);
                    settings.setCurrentWindSpeedAsText(false);
                    settings.setCurrentPressureAsText(false);
                    settings.setCurrentPressureAsGraphics(false);
                    settings.setChanceOfRainAsText(false);
                    settings.setChanceOfRainAsGraphics(true);
                    settings.setCurrentTemperatureAsGraphics(false);
                    settings.setCurrentTemperatureAsText(true);
                    builder.enabled(true).settingsId("weather_acf").settings(settings);
                    if (getActivity() instanceof Screen) {
                        ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherACFSettingsChanged(builder.build());
                    }
                }
                // Returning true lets the switch store its new state. This happens at once,
                // whatever the later result of the send started above.
                return true;
            });
            // isChecked() is also the pre-toggle state here, so the negated test selects the
            // turn-on branch. Turning on sends enabled true with every display flag on; turning
            // off sends enabled false with every flag off. Both keep the times "09:00" and "12:00"
            // under id "weather_scheduled".
            onTime.setOnPreferenceChangeListener((preference, newValue) -> {
                if(!onTime.isChecked()){
                    OnTimeSettings settings = new OnTimeSettings();
                    settings.setDisplayBarometricPressure(true);
                    settings.setDisplayChanceOfRain(true);
                    settings.setTime(new String[]{"09:00", "12:00"});
                    settings.setDisplayCurrentTemperature(true);
                    settings.setDisplayFeelsLikeTemperature(true);
                    settings.setDisplayHumidity(true);
                    settings.setDisplayMinMaxTemperatureRange(true);
                    settings.setDisplayChanceOfRain(true);
                    settings.setDisplayBarometricPressure(true);
                    settings.setDisplayWeatherConditions(true);
                    settings.setDisplayWindSpeed(true);
                    WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();
                    builder.enabled(true).settingsId("weather_scheduled").settings(settings );
                    if (getActivity() instanceof Screen) {
                        ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
                    }
                }
                else{
                    OnTimeSettings settings = new OnTimeSettings();
                    settings.setDisplayBarometricPressure(false);
                    settings.setDisplayChanceOfRain(false);
                    settings.setTime(new String[]{"09:00", "12:00"});
                    settings.setDisplayCurrentTemperature(false);
                    settings.setDisplayFeelsLikeTemperature(false);
                    settings.setDisplayHumidity(false);
                    settings.setDisplayMinMaxTemperatureRange(false);
                    settings.setDisplayChanceOfRain(false);
                    settings.setDisplayBarometricPressure(false);
                    settings.setDisplayWeatherConditions(false);
                    settings.setDisplayWindSpeed(false);
                    WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();
                    builder.enabled(false).settingsId("weather_scheduled").settings(settings);
                    if (getActivity() instanceof Screen) {
                        ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
                    }
                }
                return true;
            });
            // Follows the same pattern as onTime, under id "weather_recurring". Turning on sends
            // every display flag true and turning off sends every flag false. Both keep start
            // "00:00", end "23:59" and interval 60.
            recurring.setOnPreferenceChangeListener((preference, newValue) -> {
                if(!recurring.isChecked()){
                    WeatherRecurringSettingsInfo.Builder builder = new WeatherRecurringSettingsInfo.Builder();
                    RecurringSettings settings = new RecurringSettings();
                    settings.setDisplayBarometricPressure(true);
                    settings.setDisplayChanceOfRain(true);
                    settings.setDisplayCurrentTemperature(true);
                    settings.setDisplayFeelsLikeTemperature(true);
                    settings.setDisplayHumidity(true);
                    settings.setDisplayMinMaxTemperatureRange(true);
                    settings.setDisplayWindSpeed(true);
                    settings.setDisplayWeatherConditions(true);
                    settings.setEnd("23:59");
                    settings.setInterval(60);
                    settings.setStart("00:00");
                    builder.enabled(true).settingsId("weather_recurring").settings(settings    );
                    if (getActivity() instanceof Screen) {
                        ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());
                    }
                }
                else{
                    WeatherRecurringSettingsInfo.Builder builder = new WeatherRecurringSettingsInfo.Builder();
                    RecurringSettings settings = new RecurringSettings();
                    settings.setDisplayBarometricPressure(false);
                    settings.setDisplayChanceOfRain(false);
                    settings.setDisplayCurrentTemperature(false);
                    settings.setDisplayFeelsLikeTemperature(false);
                    settings.setDisplayHumidity(false);
                    settings.setDisplayMinMaxTemperatureRange(false);
                    settings.setDisplayWindSpeed(false);
                    settings.setDisplayWeatherConditions(false);
                    settings.setEnd("23:59");
                    settings.setInterval(60);
                    settings.setStart("00:00");
                    builder.enabled(false).settingsId("weather_recurring").settings(settings);
                    if (getActivity() instanceof Screen) {
                        ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());
                    }
                }
                return true;
            });
        }

        @Override
        public void onStart() {
            super.onStart();
            // Refreshes the location row each time the fragment starts, so a location chosen on
            // another screen appears on return.
            LocationDao locationDao = new LocationDao(getContext());
            String loc = locationDao.getLocation();
            // Only the text before the first comma is shown. For example, "Oslo,59.9,10.7" gives
            // the title "Location: Oslo", while a stored "" splits to [""] and leaves just
            // "Location".
            String[] arr = loc.split(",");
            String name = arr[0];
            String loc_str = getString(R.string.Location);
            if (name != null && name.length() > 0) {
                location.setTitle(loc_str + ": " + name);
                // The summary is cleared in both branches, so the name appears only in the title.
                location.setSummary("");
            } else {
                location.setTitle(loc_str);
                location.setSummary("");
            }
        }

        @Override
        public void onStop() {
            super.onStop();


        }

        /**
         * Sends an empty GlobalSettings with enabled false under id "weather_global", by the same
         * cast-to-Screen route the switch listeners use.
         */
        private void sendFalseGlobalSettings(){
            WeatherGlobalSettingsInfo.Builder builder = new WeatherGlobalSettingsInfo.Builder();
            GlobalSettings settings = new GlobalSettings();
            builder.enabled(false).settingsId("weather_global").settings(settings );
            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherGlobalSettingsChanged(builder.build());
            }
        }

    }
}
