/*
 * Provides the settings screen for a weather clock face. The activity replaces its content with a
 * preference fragment inflated from XML. Six switches control which weather items show; each
 * toggle builds a full ACFSettings snapshot and passes it to the activity's presenter through
 * onWeatherACFSettingsChanged. Pressure, temperature and wind-speed units are chosen in
 * single-choice dialogs. Each choice is stored under the preference's key and shown as its
 * summary, then all three summaries go out together through onWeatherGlobalSettingsChanged. The
 * fragment reads its unit labels from static arrays that the activity fills in onCreate, so the
 * activity must be created before the fragment uses them.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.Screen;
import com.zentaren.glanceclock.activities.custom_view.ErrorView;

import strcmp.com.common.domain.ACFSettings;
import strcmp.com.common.domain.GlobalSettings;
import strcmp.com.common.domain.WeatherACFSettingsInfo;
import strcmp.com.common.domain.WeatherGlobalSettingsInfo;

/**
 * Hosts the weather settings fragment and acts as the contract's View. The presenter comes from
 * initPresenter, and the fragment reaches it through this Screen's getPresenter().
 */
public class SettingsClockFaceWeatherActivity extends Screen<WeatherSettingsContract.Presenter> implements WeatherSettingsContract.View {

    private WeatherFragment weatherFragment;
    /**
     * Set only in onCreateOptionsMenu, so anything that uses it, such as
     * setVisibilityOfDeleteItem, must run after the options menu has been created or it throws a
     * NullPointerException.
     */
    private Menu menu;
    /**
     * The unit label arrays are static so the static nested fragment can read them without a
     * reference to this activity. Their order matters: index 0 is the default summary, and the
     * dialog's selected index is used directly as an array index.
     */
    private static String[] TEMP_UNITS;
    private  static String[] BAR_UNITS;
    private  static String[] WIND_SPEED_UNITS;
    private  static String[] SOUND_UNITS;

    @Override
    public WeatherSettingsContract.Presenter initPresenter() {
        // Creates the presenter that both this activity and the fragment's send methods talk to;
        // the fragment casts whatever getPresenter() returns to WeatherSettingsContract.Presenter.
        return new WeatherSettingsPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The arrays are filled before super.onCreate, which creates a fragment restored from saved
        // state, and before the fragment transaction below, so the fragment can read them when it
        // is created.
        TEMP_UNITS = new String[]{getString(R.string.temp_C), getString(R.string.temp_F)};
        // The unit labels come from string resources, so they are in the device language. Those
        // same localized strings are what get stored in shared preferences and sent as units.
        BAR_UNITS = new String[]{getString(R.string.mmHg), getString(R.string.inHg), getString(R.string.millibars)};
        WIND_SPEED_UNITS = new String[]{getString(R.string.ms), getString(R.string.kmh), getString(R.string.mph)};
        // Unlike the unit arrays, the sound names are literal strings rather than resources, so
        // they are not localized.
        SOUND_UNITS = new String[]{"None", "Waves", "Rise", "Charging", "Steps", "Radar", "Bells", "Bye", "Hello", "Flowers", "Circles", "Complete", "Popcorn", "Break", "Opening", "High", "Shine", "Extension"};
        super.onCreate(savedInstanceState);
        // Uses the framework FragmentManager because WeatherFragment is a framework
        // PreferenceFragment, not an androidx one. This runs on every onCreate, including
        // re-creation after a configuration change, so any fragment restored by super.onCreate is
        // replaced with a fresh instance.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new WeatherFragment()).commit();
        Window window = getWindow();
        // Sets the status bar to an opaque dark gray (alpha 255, RGB 33, 33, 36).
        window.setStatusBarColor(Color.argb(255, 33, 33, 36));
        // Shows the up arrow. Its clicks arrive in onOptionsItemSelected and fall through to the
        // default branch there.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        weatherFragment = new WeatherFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delete item is consumed without any action. Every other item, including the up
        // arrow, is treated as back. Both branches return true, so the event is never passed
        // further.
        switch (item.getItemId()){
            case R.id.app_delete_menu_item:
                return true;

            default:
                onBackPressed();
                return true;
        }
    }

    /**
     * Requires that menu is already set and that the inflated menu contains app_delete_menu_item;
     * otherwise findItem returns null and setVisible throws.
     */
    public void setVisibilityOfDeleteItem(boolean visibility){
        menu.findItem(R.id.app_delete_menu_item).setVisible(visibility);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The reference is kept before inflating so that setVisibilityOfDeleteItem, called right
        // after, can find the item. Inflating must come before that call because findItem only
        // sees inflated items.
        this.menu = menu;
        inflater.inflate(R.menu.app_menu, menu);
        // The delete item starts hidden; it stays hidden unless setVisibilityOfDeleteItem(true) is
        // called later.
        setVisibilityOfDeleteItem(false);
        return true;
    }


    /**
     * Static so the framework can re-create it through its no-argument constructor. For the same
     * reason it has no reference to the activity other than getActivity(), which it uses to reach
     * the presenter.
     */
    public static class WeatherFragment extends PreferenceFragment{
        /**
         * These switch fields are null until onCreate has run findPreference. The send methods
         * read their isChecked() values to fill the fields that a given toggle does not change.
         */
        public SwitchPreference currentTemperature;
        public SwitchPreference humidity;
        public SwitchPreference pressure;
        public SwitchPreference wind;
        public SwitchPreference temperatureForecast;
        public SwitchPreference chanceRain;
        /**
         * These three entries hold the chosen unit labels as their summaries. sendGlobalSettings
         * reads the summaries, not the stored preferences.
         */
        PreferenceScreen temperatureValue;
        PreferenceScreen baromValue;
        PreferenceScreen windValue;


        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The XML must be inflated before any findPreference call. If a key is missing,
            // findPreference returns null and the listener setup below throws; if an entry has a
            // different type, the casts throw ClassCastException.
            addPreferencesFromResource(R.xml.clock_face_weather_preference);
            currentTemperature = (SwitchPreference)findPreference(getString(R.string.current_temperature_key));
            humidity = (SwitchPreference)findPreference(getString(R.string.huminidy_key));
            pressure = (SwitchPreference)findPreference(getString(R.string.baromet_key));
            wind = (SwitchPreference)findPreference(getString(R.string.wind_key));
            // This key is a literal rather than a string resource, so it must match the key
            // written in the preference XML exactly.
            temperatureForecast = (SwitchPreference)findPreference("forecast_key");
            chanceRain = (SwitchPreference)findPreference(getString(R.string.chance_key));
            temperatureValue = (PreferenceScreen)findPreference(getString(R.string.temperature_key));
            baromValue = (PreferenceScreen)findPreference(getString(R.string.barom_key));
            windValue = (PreferenceScreen)findPreference(getString(R.string.wind_speed_key));

            // Change listeners run before the switch flips, so isChecked() still holds the old state
            currentTemperature.setOnPreferenceChangeListener((preference, newValue) -> {
                if (currentTemperature.isChecked()){
                    sendFalseCurrentTemperature();
                }else {
                    sendTrueCurrentTemperature();
                }
                return true;
            });
            humidity.setOnPreferenceChangeListener((preference, newValue) -> {
                if (humidity.isChecked()){
                    sendFalseHumidity();
                }else {
                    sendTrueHumidity();
                }
                return true;
            });
            pressure.setOnPreferenceChangeListener((preference, newValue) -> {
                if (pressure.isChecked()){
                    sendFalsePressure();
                }else {
                    sendTruePressure();
                }
                return true;
            });
            wind.setOnPreferenceChangeListener((preference, newValue) -> {
                if (wind.isChecked()){
                    sendFalseWind();
                }else {
                    sendTrueWind();
                }
                return true;
            });
            // This switch drives the currentTemperatureAsGraphics flag, not a separate forecast
            // field; the current-temperature switch drives the text flag.
            temperatureForecast.setOnPreferenceChangeListener((preference, newValue) -> {
                if (temperatureForecast.isChecked()){
                    sendFalseTemperature();
                }else {
                    sendTrueTemperature();
                }
                return true;
            });
            // This switch drives only chanceOfRainAsGraphics. The text flag for rain chance is
            // sent as false by every send method.
            chanceRain.setOnPreferenceChangeListener((preference, newValue) -> {
                if (chanceRain.isChecked()){
                    sendFalseChanceRain();
                }else {
                    sendTrueChanceRain();
                }
                return true;
            });


            // The summary starts as the stored label for this key, or as BAR_UNITS[0] if nothing
            // has been stored. The stored value is the label text itself, not an index, so a label
            // saved under one language stays in that language.
            baromValue.setSummary(baromValue.getSharedPreferences().getString(baromValue.getKey(), BAR_UNITS[0]));
            // The dialog cannot be dismissed by tapping outside it; only Back closes it. No entry
            // is preselected (-1). A selection does not close the dialog, so each tap on an entry
            // saves again and sends global settings again. Returning false leaves the click to the
            // preference's default handling.
            baromValue.setOnPreferenceClickListener(preference -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setCancelable(false)
                        .setNeutralButton("Back", (dialog, which) -> dialog.cancel())
                        .setSingleChoiceItems(BAR_UNITS, -1, (dialog, which) -> {
                            // The summary must be updated before saveSummary, because that method
                            // stores the summary and sendGlobalSettings reads all three summaries
                            // to build the unit settings.
                            baromValue.setSummary(BAR_UNITS[which]);
                            saveSummary(baromValue, baromValue.getSummary().toString());
                        });

                AlertDialog alert = builder.create();
                alert.show();
                return false;
            });

            // Same pattern as the pressure entry, with TEMP_UNITS[0] as the default label.
            temperatureValue.setSummary(temperatureValue.getSharedPreferences().getString(temperatureValue.getKey(), TEMP_UNITS[0]));
            temperatureValue.setOnPreferenceClickListener(preference -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setCancelable(false)
                        .setNeutralButton("Back", (dialog, which) -> dialog.cancel())
                        .setSingleChoiceItems(TEMP_UNITS, -1, (dialog, which) -> {
                            temperatureValue.setSummary(TEMP_UNITS[which]);
                            saveSummary(temperatureValue, temperatureValue.getSummary().toString());
                        });

                AlertDialog alert = builder.create();
                alert.show();
                return false;
            });

            // Same pattern as the pressure entry, with WIND_SPEED_UNITS[0] as the default label.
            windValue.setSummary(windValue.getSharedPreferences().getString(windValue.getKey(), WIND_SPEED_UNITS[0]));
            windValue.setOnPreferenceClickListener(preference -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setCancelable(false)
                        .setNeutralButton("Back", (dialog, which) -> dialog.cancel())
                        .setSingleChoiceItems(WIND_SPEED_UNITS, -1, (dialog, which) -> {
                            windValue.setSummary(WIND_SPEED_UNITS[which]);
                            saveSummary(windValue, windValue.getSummary().toString());
                        });

                AlertDialog alert = builder.create();
                alert.show();
                return false;
            });

        }

        /**
         * apply() writes to shared preferences in the background. That does not hold up the send
         * that follows, because sendGlobalSettings takes its values from the summaries, which are
         * already updated.
         */
        private void saveSummary(Preference preference, String value) {
            preference.getSharedPreferences().edit().putString(preference.getKey(), value).apply();
            sendGlobalSettings();
        }


        /**
         * Each send method rebuilds a complete ACFSettings rather than a delta. The toggled item
         * is forced to its new value, and the other switch-backed flags are read from the
         * switches, which have not changed during this tap. Humidity, wind and pressure graphics
         * and rain-chance text are always false. Example: with only humidity on, turning rain
         * chance on sends humidity text true, rain graphics true, and every other flag false.
         */
        private void sendTrueChanceRain() {
            WeatherACFSettingsInfo.Builder builder = new WeatherACFSettingsInfo.Builder();
            ACFSettings acfSettings = new ACFSettings();
            acfSettings.setCurrentHumidityAsText(humidity.isChecked());
            acfSettings.setCurrentHumidityAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsText(wind.isChecked());
            acfSettings.setCurrentPressureAsText(pressure.isChecked());
            acfSettings.setCurrentPressureAsGraphics(false);
            acfSettings.setChanceOfRainAsText(false);
            acfSettings.setChanceOfRainAsGraphics(true);
            acfSettings.setCurrentTemperatureAsGraphics(temperatureForecast.isChecked());
            acfSettings.setCurrentTemperatureAsText(currentTemperature.isChecked());
            // Every ACF send marks the settings enabled and uses the same settings id
            // "weather_acf", so each send carries the full state for that id.
            builder.enabled(true);
            builder.settingsId("weather_acf");
            builder.settings(acfSettings);
            // getActivity() is null when the fragment is detached, so the instanceof check skips
            // the send instead of throwing. If a Screen with a different presenter type hosts the
            // fragment, the cast on the next lines throws ClassCastException.
            if (getActivity() instanceof Screen) {
                Screen parent = (Screen)getActivity();
                WeatherSettingsContract.Presenter presenter = (WeatherSettingsContract.Presenter)parent.getPresenter();
                presenter.onWeatherACFSettingsChanged(builder.build());
            }
        }

        /**
         * Same snapshot as sendTrueChanceRain, except that chanceOfRainAsGraphics is forced to
         * false.
         */
        private void sendFalseChanceRain() {
            WeatherACFSettingsInfo.Builder builder = new WeatherACFSettingsInfo.Builder();
            ACFSettings acfSettings = new ACFSettings();
            acfSettings.setCurrentHumidityAsText(humidity.isChecked());
            acfSettings.setCurrentHumidityAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsText(wind.isChecked());
            acfSettings.setCurrentPressureAsText(pressure.isChecked());
            acfSettings.setCurrentPressureAsGraphics(false);
            acfSettings.setChanceOfRainAsText(false);
            acfSettings.setChanceOfRainAsGraphics(false);
            acfSettings.setCurrentTemperatureAsGraphics(temperatureForecast.isChecked());
            acfSettings.setCurrentTemperatureAsText(currentTemperature.isChecked());
            builder.enabled(true);
            builder.settingsId("weather_acf");
            builder.settings(acfSettings);
            if (getActivity() instanceof Screen) {
                Screen parent = (Screen)getActivity();
                WeatherSettingsContract.Presenter presenter = (WeatherSettingsContract.Presenter)parent.getPresenter();
                presenter.onWeatherACFSettingsChanged(builder.build());
            }
        }

        /**
         * Forces currentTemperatureAsGraphics to true (the forecast switch's flag); every other
         * switch-backed flag is read from its switch.
         */
        private void sendTrueTemperature() {
            WeatherACFSettingsInfo.Builder builder = new WeatherACFSettingsInfo.Builder();
            ACFSettings acfSettings = new ACFSettings();
            acfSettings.setCurrentHumidityAsText(humidity.isChecked());
            acfSettings.setCurrentHumidityAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsText(wind.isChecked());
            acfSettings.setCurrentPressureAsText(pressure.isChecked());
            acfSettings.setCurrentPressureAsGraphics(false);
            acfSettings.setChanceOfRainAsText(false);
            acfSettings.setChanceOfRainAsGraphics(chanceRain.isChecked());
            acfSettings.setCurrentTemperatureAsGraphics(true);
            acfSettings.setCurrentTemperatureAsText(currentTemperature.isChecked());
            builder.enabled(true);
            builder.settingsId("weather_acf");
            builder.settings(acfSettings);
            if (getActivity() instanceof Screen) {
                Screen parent = (Screen)getActivity();
                WeatherSettingsContract.Presenter presenter = (WeatherSettingsContract.Presenter)parent.getPresenter();
                presenter.onWeatherACFSettingsChanged(builder.build());
            }
        }

        /**
         * Forces currentTemperatureAsGraphics to false; every other switch-backed flag is read
         * from its switch.
         */
        private void sendFalseTemperature() {
            WeatherACFSettingsInfo.Builder builder = new WeatherACFSettingsInfo.Builder();
            ACFSettings acfSettings = new ACFSettings();
            acfSettings.setCurrentHumidityAsText(humidity.isChecked());
            acfSettings.setCurrentHumidityAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsText(wind.isChecked());
            acfSettings.setCurrentPressureAsText(pressure.isChecked());
            acfSettings.setCurrentPressureAsGraphics(false);
            acfSettings.setChanceOfRainAsText(false);
            acfSettings.setChanceOfRainAsGraphics(chanceRain.isChecked());
            acfSettings.setCurrentTemperatureAsGraphics(false);
            acfSettings.setCurrentTemperatureAsText(currentTemperature.isChecked());
            builder.enabled(true);
            builder.settingsId("weather_acf");
            builder.settings(acfSettings);
            if (getActivity() instanceof Screen) {
                Screen parent = (Screen)getActivity();
                WeatherSettingsContract.Presenter presenter = (WeatherSettingsContract.Presenter)parent.getPresenter();
                presenter.onWeatherACFSettingsChanged(builder.build());
            }
        }

        /**
         * Forces currentWindSpeedAsText to true; wind graphics stays false as in every snapshot.
         */
        private void sendTrueWind() {
            WeatherACFSettingsInfo.Builder builder = new WeatherACFSettingsInfo.Builder();
            ACFSettings acfSettings = new ACFSettings();
            acfSettings.setCurrentHumidityAsText(humidity.isChecked());
            acfSettings.setCurrentHumidityAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsText(true);
            acfSettings.setCurrentPressureAsText(pressure.isChecked());
            acfSettings.setCurrentPressureAsGraphics(false);
            acfSettings.setChanceOfRainAsText(false);
            acfSettings.setChanceOfRainAsGraphics(chanceRain.isChecked());
            acfSettings.setCurrentTemperatureAsGraphics(temperatureForecast.isChecked());
            acfSettings.setCurrentTemperatureAsText(currentTemperature.isChecked());
            builder.enabled(true);
            builder.settingsId("weather_acf");
            builder.settings(acfSettings);
            if (getActivity() instanceof Screen) {
                Screen parent = (Screen)getActivity();
                WeatherSettingsContract.Presenter presenter = (WeatherSettingsContract.Presenter)parent.getPresenter();
                presenter.onWeatherACFSettingsChanged(builder.build());
            }
        }

        /**
         * Forces currentWindSpeedAsText to false; the other switch-backed flags come from their
         * switches.
         */
        private void sendFalseWind() {
            WeatherACFSettingsInfo.Builder builder = new WeatherACFSettingsInfo.Builder();
            ACFSettings acfSettings = new ACFSettings();
            acfSettings.setCurrentHumidityAsText(humidity.isChecked());
            acfSettings.setCurrentHumidityAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsText(false);
            acfSettings.setCurrentPressureAsText(pressure.isChecked());
            acfSettings.setCurrentPressureAsGraphics(false);
            acfSettings.setChanceOfRainAsText(false);
            acfSettings.setChanceOfRainAsGraphics(chanceRain.isChecked());
            acfSettings.setCurrentTemperatureAsGraphics(temperatureForecast.isChecked());
            acfSettings.setCurrentTemperatureAsText(currentTemperature.isChecked());
            builder.enabled(true);
            builder.settingsId("weather_acf");
            builder.settings(acfSettings);
            if (getActivity() instanceof Screen) {
                Screen parent = (Screen)getActivity();
                WeatherSettingsContract.Presenter presenter = (WeatherSettingsContract.Presenter)parent.getPresenter();
                presenter.onWeatherACFSettingsChanged(builder.build());
            }
        }

        /**
         * Forces currentPressureAsText to true; pressure graphics stays false.
         */
        private void sendTruePressure() {
            WeatherACFSettingsInfo.Builder builder = new WeatherACFSettingsInfo.Builder();
            ACFSettings acfSettings = new ACFSettings();
            acfSettings.setCurrentHumidityAsText(humidity.isChecked());
            acfSettings.setCurrentHumidityAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsText(wind.isChecked());
            acfSettings.setCurrentPressureAsText(true);
            acfSettings.setCurrentPressureAsGraphics(false);
            acfSettings.setChanceOfRainAsText(false);
            acfSettings.setChanceOfRainAsGraphics(chanceRain.isChecked());
            acfSettings.setCurrentTemperatureAsGraphics(temperatureForecast.isChecked());
            acfSettings.setCurrentTemperatureAsText(currentTemperature.isChecked());
            builder.enabled(true);
            builder.settingsId("weather_acf");
            builder.settings(acfSettings);
            if (getActivity() instanceof Screen) {
                Screen parent = (Screen)getActivity();
                WeatherSettingsContract.Presenter presenter = (WeatherSettingsContract.Presenter)parent.getPresenter();
                presenter.onWeatherACFSettingsChanged(builder.build());
            }
        }

        /**
         * Forces currentPressureAsText to false; the other switch-backed flags come from their
         * switches.
         */
        private void sendFalsePressure() {
            WeatherACFSettingsInfo.Builder builder = new WeatherACFSettingsInfo.Builder();
            ACFSettings acfSettings = new ACFSettings();
            acfSettings.setCurrentHumidityAsText(humidity.isChecked());
            acfSettings.setCurrentHumidityAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsText(wind.isChecked());
            acfSettings.setCurrentPressureAsText(false);
            acfSettings.setCurrentPressureAsGraphics(false);
            acfSettings.setChanceOfRainAsText(false);
            acfSettings.setChanceOfRainAsGraphics(chanceRain.isChecked());
            acfSettings.setCurrentTemperatureAsGraphics(temperatureForecast.isChecked());
            acfSettings.setCurrentTemperatureAsText(currentTemperature.isChecked());
            builder.enabled(true);
            builder.settingsId("weather_acf");
            builder.settings(acfSettings);
            if (getActivity() instanceof Screen) {
                Screen parent = (Screen)getActivity();
                WeatherSettingsContract.Presenter presenter = (WeatherSettingsContract.Presenter)parent.getPresenter();
                presenter.onWeatherACFSettingsChanged(builder.build());
            }
        }

        /**
         * Forces currentHumidityAsText to true; humidity graphics stays false.
         */
        private void sendTrueHumidity() {
            WeatherACFSettingsInfo.Builder builder = new WeatherACFSettingsInfo.Builder();
            ACFSettings acfSettings = new ACFSettings();
            acfSettings.setCurrentHumidityAsText(true);
            acfSettings.setCurrentHumidityAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsText(wind.isChecked());
            acfSettings.setCurrentPressureAsText(pressure.isChecked());
            acfSettings.setCurrentPressureAsGraphics(false);
            acfSettings.setChanceOfRainAsText(false);
            acfSettings.setChanceOfRainAsGraphics(chanceRain.isChecked());
            acfSettings.setCurrentTemperatureAsGraphics(temperatureForecast.isChecked());
            acfSettings.setCurrentTemperatureAsText(currentTemperature.isChecked());
            builder.enabled(true);
            builder.settingsId("weather_acf");
            builder.settings(acfSettings);
            if (getActivity() instanceof Screen) {
                Screen parent = (Screen)getActivity();
                WeatherSettingsContract.Presenter presenter = (WeatherSettingsContract.Presenter)parent.getPresenter();
                presenter.onWeatherACFSettingsChanged(builder.build());
            }
        }

        /**
         * Forces currentHumidityAsText to false; the other switch-backed flags come from their
         * switches.
         */
        private void sendFalseHumidity() {
            WeatherACFSettingsInfo.Builder builder = new WeatherACFSettingsInfo.Builder();
            ACFSettings acfSettings = new ACFSettings();
            acfSettings.setCurrentHumidityAsText(false);
            acfSettings.setCurrentHumidityAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsText(wind.isChecked());
            acfSettings.setCurrentPressureAsText(pressure.isChecked());
            acfSettings.setCurrentPressureAsGraphics(false);
            acfSettings.setChanceOfRainAsText(false);
            acfSettings.setChanceOfRainAsGraphics(chanceRain.isChecked());
            acfSettings.setCurrentTemperatureAsGraphics(temperatureForecast.isChecked());
            acfSettings.setCurrentTemperatureAsText(currentTemperature.isChecked());
            builder.enabled(true);
            builder.settingsId("weather_acf");
            builder.settings(acfSettings);
            if (getActivity() instanceof Screen) {
                Screen parent = (Screen)getActivity();
                WeatherSettingsContract.Presenter presenter = (WeatherSettingsContract.Presenter)parent.getPresenter();
                presenter.onWeatherACFSettingsChanged(builder.build());
            }
        }

        /**
         * Forces currentTemperatureAsText to true. The graphics flag still follows the forecast
         * switch.
         */
        private void sendTrueCurrentTemperature() {
            WeatherACFSettingsInfo.Builder builder = new WeatherACFSettingsInfo.Builder();
            ACFSettings acfSettings = new ACFSettings();
            acfSettings.setCurrentHumidityAsText(humidity.isChecked());
            acfSettings.setCurrentHumidityAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsText(wind.isChecked());
            acfSettings.setCurrentPressureAsText(pressure.isChecked());
            acfSettings.setCurrentPressureAsGraphics(false);
            acfSettings.setChanceOfRainAsText(false);
            acfSettings.setChanceOfRainAsGraphics(chanceRain.isChecked());
            acfSettings.setCurrentTemperatureAsGraphics(temperatureForecast.isChecked());
            acfSettings.setCurrentTemperatureAsText(true);
            builder.enabled(true);
            builder.settingsId("weather_acf");
            builder.settings(acfSettings);
            if (getActivity() instanceof Screen) {
                Screen parent = (Screen)getActivity();
                WeatherSettingsContract.Presenter presenter = (WeatherSettingsContract.Presenter)parent.getPresenter();
                presenter.onWeatherACFSettingsChanged(builder.build());
            }
        }

        /**
         * Forces currentTemperatureAsText to false. The graphics flag still follows the forecast
         * switch.
         */
        private void sendFalseCurrentTemperature() {
            WeatherACFSettingsInfo.Builder builder = new WeatherACFSettingsInfo.Builder();
            ACFSettings acfSettings = new ACFSettings();
            acfSettings.setCurrentHumidityAsText(humidity.isChecked());
            acfSettings.setCurrentHumidityAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsText(wind.isChecked());
            acfSettings.setCurrentPressureAsText(pressure.isChecked());
            acfSettings.setCurrentPressureAsGraphics(false);
            acfSettings.setChanceOfRainAsText(false);
            acfSettings.setChanceOfRainAsGraphics(chanceRain.isChecked());
            acfSettings.setCurrentTemperatureAsGraphics(temperatureForecast.isChecked());
            acfSettings.setCurrentTemperatureAsText(false);
            builder.enabled(true);
            builder.settingsId("weather_acf");
            builder.settings(acfSettings);
            if (getActivity() instanceof Screen) {
                Screen parent = (Screen)getActivity();
                WeatherSettingsContract.Presenter presenter = (WeatherSettingsContract.Presenter)parent.getPresenter();
                presenter.onWeatherACFSettingsChanged(builder.build());
            }
        }

        /**
         * Sends all three unit labels at once, so changing one unit also resends the other two.
         * Example: after choosing the second pressure entry and nothing else, pressure is
         * BAR_UNITS[1], while temperature and wind are TEMP_UNITS[0] and WIND_SPEED_UNITS[0] from
         * their default summaries.
         */
        private void sendGlobalSettings() {
            WeatherGlobalSettingsInfo.Builder builder = new WeatherGlobalSettingsInfo.Builder();
            GlobalSettings acfGlobalSettings = new GlobalSettings();
            acfGlobalSettings.setPressureUnits(baromValue.getSummary().toString());
            // The sound is always the fixed name "Flowers", whatever else is set on this screen.
            acfGlobalSettings.setSound("Flowers");
            acfGlobalSettings.setWindSpeedUnits(windValue.getSummary().toString());
            acfGlobalSettings.setTempUnits(temperatureValue.getSummary().toString());
            builder.enabled(true);
            // Global unit settings use their own id, "weather_global", separate from the
            // "weather_acf" id of the display flags.
            builder.settingsId("weather_global");
            builder.settings(acfGlobalSettings);
            if (getActivity() instanceof Screen) {
                Screen parent = (Screen)getActivity();
                WeatherSettingsContract.Presenter presenter = (WeatherSettingsContract.Presenter)parent.getPresenter();
                presenter.onWeatherGlobalSettingsChanged(builder.build());
            }
        }

        /**
         * Builds the same snapshot as the toggle methods but forces no flag, so every
         * switch-backed flag reflects the switches as they are now.
         */
        private void sendSettings() {
            WeatherACFSettingsInfo.Builder builder = new WeatherACFSettingsInfo.Builder();
            ACFSettings acfSettings = new ACFSettings();
            acfSettings.setCurrentHumidityAsText(humidity.isChecked());
            acfSettings.setCurrentHumidityAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsGraphics(false);
            acfSettings.setCurrentWindSpeedAsText(wind.isChecked());
            acfSettings.setCurrentPressureAsText(pressure.isChecked());
            acfSettings.setCurrentPressureAsGraphics(false);
            acfSettings.setChanceOfRainAsText(false);
            acfSettings.setChanceOfRainAsGraphics(chanceRain.isChecked());
            acfSettings.setCurrentTemperatureAsGraphics(temperatureForecast.isChecked());
            acfSettings.setCurrentTemperatureAsText(currentTemperature.isChecked());
            builder.enabled(true);
            builder.settingsId("weather_acf");
            builder.settings(acfSettings);
            if (getActivity() instanceof Screen) {
                Screen parent = (Screen)getActivity();
                WeatherSettingsContract.Presenter presenter = (WeatherSettingsContract.Presenter)parent.getPresenter();
                presenter.onWeatherACFSettingsChanged(builder.build());
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        // Presenter failures end up here and are shown with the throwable's localized message.
        new ErrorView(this).show(t.getLocalizedMessage());
    }

    @Override
    public void showLoader() {

    }

    @Override
    public ActionBar getSupportActionBar() {
        // Returns the action bar held by the AppCompat delegate; onCreate uses it to enable the up
        // arrow.
        return getDelegate().getSupportActionBar();
    }


    /**
     * The toolbar must be non-null because it is styled before being handed to the delegate. Its
     * navigation click goes back, as the up item does in onOptionsItemSelected.
     */
    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_icon_back);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        getDelegate().setSupportActionBar(toolbar);
    }

}
