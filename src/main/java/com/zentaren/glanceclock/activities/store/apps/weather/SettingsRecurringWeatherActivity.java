/*
 * Runs a settings screen for a recurring weather feature. It has eight display switches, one
 * master switch, and four pickers for temperature, wind speed, pressure and sound. When any switch
 * changes, the code builds a complete RecurringSettings snapshot and hands it to the presenter's
 * onWeatherRecurringSettingsChanged. When a picker entry is chosen, its label is saved in
 * SharedPreferences and all four labels are sent through onWeatherGlobalSettingsChanged. The
 * activity creates the presenter, owns the toolbar and menu, and places the fragment in the
 * content area; the fragment reaches the presenter only through its host activity. The activity
 * fills the static label arrays, and the fragment reads them for its defaults and dialogs.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.Screen;
import com.zentaren.glanceclock.activities.custom_view.ErrorView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import strcmp.com.common.domain.GlobalSettings;
import strcmp.com.common.domain.RecurringSettings;
import strcmp.com.common.domain.WeatherGlobalSettingsInfo;
import strcmp.com.common.domain.WeatherRecurringSettingsInfo;

/**
 * Activity that hosts the weather settings fragment and acts as the View of
 * WeatherSettingsContract. Errors reported through onError appear in an ErrorView.
 */
public class SettingsRecurringWeatherActivity extends Screen<WeatherSettingsContract.Presenter> implements WeatherSettingsContract.View {
    private WeatherFragment weatherFragment;
    /**
     * Set in onCreateOptionsMenu and null until then. setVisibilityOfDeleteItem reads it, so that
     * method only works after the menu exists.
     */
    private Menu menu;
    /**
     * Temperature labels for the picker dialog. The chosen label text itself, not its index, is
     * what gets stored and sent. The array is static so the static nested fragment can read it
     * without an activity instance.
     */
    private static String[] TEMP_UNITS;
    /**
     * Pressure labels, stored and sent as text in the same way as TEMP_UNITS.
     */
    private static String[] BAR_UNITS;
    /**
     * Wind speed labels, stored and sent as text in the same way as TEMP_UNITS.
     */
    private static String[] WIND_SPEED_UNITS;
    /**
     * Sound choices, written as literals rather than resources, so they are not localized.
     */
    private static String[] SOUND_UNITS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Index 0 of each array is the default shown when nothing is stored yet, for example the
        // first string of TEMP_UNITS for temperature. They are filled before super.onCreate, which
        // creates a fragment restored from saved state.
        TEMP_UNITS = new String[]{getString(R.string.temp_C), getString(R.string.temp_F)};
        BAR_UNITS = new String[]{getString(R.string.mmHg), getString(R.string.inHg), getString(R.string.millibars)};
        WIND_SPEED_UNITS = new String[]{getString(R.string.ms), getString(R.string.kmh), getString(R.string.mph)};
        // The fragment defaults to index 9 of this array, "Flowers", rather than index 0.
        SOUND_UNITS = new String[]{"None", "Waves", "Rise", "Charging", "Steps", "Radar", "Bells", "Bye", "Hello", "Flowers", "Circles", "Complete", "Popcorn", "Break", "Opening", "High" , "Shine", "Extension"};
        super.onCreate(savedInstanceState);
        // Puts a fresh WeatherFragment into android.R.id.content on every creation. On recreation,
        // the fragment restored by super.onCreate is replaced by a new instance.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new WeatherFragment()).commit();
        // Opaque status bar colour: alpha 255 with red, green and blue set to 33, 33 and 36.
        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));
        // Shows the up arrow. Its click lands in the default branch of onOptionsItemSelected,
        // which goes back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        weatherFragment = new WeatherFragment();
    }

    @Override
    public WeatherSettingsContract.Presenter initPresenter() {
        // Provides the presenter. The fragment later gets it through the activity's getPresenter()
        // and casts it to WeatherSettingsContract.Presenter.
        return new WeatherSettingsPresenter();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item except the delete item, including the up arrow, leads to onBackPressed and is
        // reported as handled.
        switch (item.getItemId()) {
            case R.id.app_delete_menu_item:
                return true;
            default:
                onBackPressed();
                return true;
        }
    }

    /**
     * Precondition: onCreateOptionsMenu must already have run. Before that, menu is null and this
     * call throws a NullPointerException.
     */
    public void setVisibilityOfDeleteItem(boolean state) {
        menu.findItem(R.id.app_delete_menu_item).setVisible(state);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Saved before setVisibilityOfDeleteItem runs below, because that method reads this field.
        this.menu = menu;
        inflater.inflate(R.menu.app_menu, menu);
        // The delete item starts hidden. Returning true lets the menu be displayed.
        setVisibilityOfDeleteItem(false);
        return true;
    }

    @Override
    public ActionBar getSupportActionBar() {
        // Hands back the AppCompat delegate's action bar, so callers get the toolbar registered in
        // setSupportActionBar.
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        // Styles the toolbar before registering it: back icon, forced visible, and navigation
        // clicks sent to onBackPressed, the same as the up arrow.
        toolbar.setNavigationIcon(R.drawable.ic_icon_back);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        getDelegate().setSupportActionBar(toolbar);
    }

    @Override
    public void onError(Throwable throwable) {
        // getLocalizedMessage can return null when the throwable carries no message, and that null
        // is passed to the ErrorView as is.
        new ErrorView(this).show(throwable.getLocalizedMessage());
    }

    @Override
    public void showLoader() {

    }


    /**
     * Preference fragment for the recurring weather options. It is public static, so the framework
     * can re-create it through its no-argument constructor without an outer activity instance.
     */
    public static class WeatherFragment extends PreferenceFragment {

        /**
         * The master switch plus eight item switches. Each item switch backs one display flag of
         * RecurringSettings, and every snapshot reads all eight.
         */
        SwitchPreference allWeatherParametrs, weatherConditions,
                currentTemperature, dailyMinMax, feelsLike, humidity, pressure, wind, chanceOfRain;
        /**
         * Picker entries whose summary shows the current choice. That summary text is also the
         * value saved to SharedPreferences and sent to the presenter.
         */
        PreferenceScreen temperature, windSpeed, barometure, notificationSound;


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before the findPreference calls below. Until the XML is inflated they
            // return null, and the casts and listener setup would then fail.
            addPreferencesFromResource(R.xml.recurring_weather);
            // Keys come from string resources and must match the keys in R.xml.recurring_weather.
            // A missing key leaves the field null, and registering its listener would throw.
            allWeatherParametrs = (SwitchPreference) findPreference(getString(R.string.all_key));
            weatherConditions = (SwitchPreference) findPreference(getString(R.string.weather_conditions_key));
            currentTemperature = (SwitchPreference) findPreference(getString(R.string.current_temperature_key));
            dailyMinMax = (SwitchPreference) findPreference(getString(R.string.Min_max_range_key));
            feelsLike = (SwitchPreference) findPreference(getString(R.string.feels_like_key));
            humidity = (SwitchPreference) findPreference(getString(R.string.huminidy_key));
            pressure = (SwitchPreference) findPreference(getString(R.string.baromet_key));
            wind = (SwitchPreference) findPreference(getString(R.string.wind_key));
            chanceOfRain = (SwitchPreference) findPreference(getString(R.string.chance_key));

            // Change listeners run before the new state is applied, so isChecked() still holds the old value.
            allWeatherParametrs.setOnPreferenceChangeListener((preference, newValue) -> {
                // The master switch's old state decides the branch. If it was checked, the user is
                // turning it off: all eight switches are cleared and an all-false snapshot is
                // sent. Otherwise an all-true snapshot is sent and the switches are checked.
                // setChecked does not call change listeners, so the eight item listeners stay
                // silent and exactly one snapshot goes out.
                if (allWeatherParametrs.isChecked()) {
                    turnAllSettingsOff();
                    sendSettingsFalseAllParameters();
                } else {
                    sendSettingsAllParameters();
                    turnAllSettingsOn();
                }

                // Returning true lets the framework apply and persist the master switch's new
                // state.
                return true;
            });

            // Every item listener first unchecks the master, because after one item changes, all
            // may no longer be on. Setting it in code does not fire the master's listener, so this
            // does not trigger a mass reset.
            weatherConditions.setOnPreferenceChangeListener((preference, newValue) -> {
                allWeatherParametrs.setChecked(false);
                // The old state is inverted for this flag. For example, if weather conditions was
                // checked, tapping it sends false for that flag. The other seven flags are read
                // from their switches, which this change leaves as they are.
                if (weatherConditions.isChecked()) {
                    sendFalseWeatherCondition();
                } else {
                    sendTrueWeatherCondition();
                }
                return true;
            });

            // Same pattern for current temperature: if it was checked, false is sent; otherwise
            // true.
            currentTemperature.setOnPreferenceChangeListener((preference, newValue) -> {
                allWeatherParametrs.setChecked(false);
                if (currentTemperature.isChecked()) {
                    sendFalseCurrentTemperature();
                } else {
                    sendTrueCurrentTemperature();
                }
                return true;
            });
            // Same pattern for the daily minimum and maximum range.
            dailyMinMax.setOnPreferenceChangeListener((preference, newValue) -> {
                allWeatherParametrs.setChecked(false);
                if (dailyMinMax.isChecked()) {
                    sendFalseDailyMinMax();
                } else {
                    sendTrueDailyMinMax();
                }
                return true;
            });
            // Same pattern for feels-like temperature.
            feelsLike.setOnPreferenceChangeListener((preference, newValue) -> {
                allWeatherParametrs.setChecked(false);
                if (feelsLike.isChecked()) {
                    sendFalseFeelsLike();
                } else {
                    sendTrueFeelsLike();
                }
                return true;
            });
            // Same pattern for humidity. For example, with humidity checked, a tap calls
            // sendFalseHumidity, which sends humidity false and the other seven flags from their
            // switches.
            humidity.setOnPreferenceChangeListener((preference, newValue) -> {
                allWeatherParametrs.setChecked(false);
                if (humidity.isChecked()) {
                    sendFalseHumidity();
                } else {
                    sendTrueHumidity();
                }
                return true;
            });
            // Same pattern for barometric pressure.
            pressure.setOnPreferenceChangeListener((preference, newValue) -> {
                allWeatherParametrs.setChecked(false);
                if (pressure.isChecked()) {
                    sendFalsePressure();
                } else {
                    sendTruePressure();
                }
                return true;
            });
            // Same pattern for wind speed.
            wind.setOnPreferenceChangeListener((preference, newValue) -> {
                allWeatherParametrs.setChecked(false);
                if (wind.isChecked()) {
                    sendFalseWind();
                } else {
                    sendTrueWind();
                }
                return true;
            });

            // Same pattern for chance of rain.
            chanceOfRain.setOnPreferenceChangeListener((preference, newValue) -> {
                allWeatherParametrs.setChecked(false);
                if (chanceOfRain.isChecked()) {
                    sendFalseChanceRain();
                } else {
                    sendTrueChanceRain();
                }
                return true;
            });
            // The summary starts as the label saved under this preference's key, or TEMP_UNITS[0]
            // when nothing has been saved.
            temperature = (PreferenceScreen) findPreference(getString(R.string.temperature_key));
            temperature.setSummary(temperature.getSharedPreferences().getString(temperature.getKey(), TEMP_UNITS[0]));
            // A tap opens a dialog that cannot be cancelled and has no row preselected (the -1).
            // Choosing a row updates and saves the summary but leaves the dialog open; only Back
            // closes it. Returning false does not mark the click as handled.
            temperature.setOnPreferenceClickListener((preference) -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setCancelable(false).setNeutralButton("Back", (dialog, which) -> dialog.cancel()).setSingleChoiceItems(TEMP_UNITS, -1, (dialog, which) -> {
                    // which is the index of the tapped row; for example, 1 selects TEMP_UNITS[1].
                    temperature.setSummary(TEMP_UNITS[which]);
                    // Saves the summary text so the next onCreate shows it, then sends all four
                    // picker labels through saveSummary.
                    saveSummary(temperature, temperature.getSummary().toString());
                });
                builder.create().show();
                return false;
            });
            // Wind speed picker. It works like the temperature picker and defaults to
            // WIND_SPEED_UNITS[0].
            windSpeed = (PreferenceScreen) findPreference(getString(R.string.wind_speed_key));
            windSpeed.setSummary(windSpeed.getSharedPreferences().getString(windSpeed.getKey(), WIND_SPEED_UNITS[0]));
            windSpeed.setOnPreferenceClickListener((preference) -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // A chosen row becomes the summary, is saved under the wind speed key and triggers
                // a global settings send. The dialog stays open until Back.
                builder.setCancelable(false).setNeutralButton("Back", (dialog, which) -> dialog.cancel()).setSingleChoiceItems(WIND_SPEED_UNITS, -1, (dialog, which) -> {
                    windSpeed.setSummary(WIND_SPEED_UNITS[which]);
                    saveSummary(windSpeed, windSpeed.getSummary().toString());
                });
                builder.create().show();
                return false;
            });
            // Pressure picker. It works like the temperature picker and defaults to BAR_UNITS[0].
            barometure = (PreferenceScreen) findPreference(getString(R.string.barom_key));
            barometure.setSummary(barometure.getSharedPreferences().getString(barometure.getKey(), BAR_UNITS[0]));
            barometure.setOnPreferenceClickListener((preference) -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // A chosen pressure label is saved and sent in the same way as the temperature
                // label.
                builder.setCancelable(false).setNeutralButton("Back", (dialog, which) -> dialog.cancel()).setSingleChoiceItems(BAR_UNITS, -1, (dialog, which) -> {
                    barometure.setSummary(BAR_UNITS[which]);
                    saveSummary(barometure, barometure.getSummary().toString());
                });
                builder.create().show();
                return false;
            });
            // Looked up by the literal key "sound" rather than a string resource. With nothing
            // saved, it defaults to SOUND_UNITS[9].
            notificationSound = (PreferenceScreen) findPreference("sound");
            notificationSound.setSummary(notificationSound.getSharedPreferences().getString(notificationSound.getKey(), SOUND_UNITS[9]));
            notificationSound.setOnPreferenceClickListener((preference) -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // Same dialog behaviour as the other pickers. Choosing row 0 stores and sends the
                // label "None".
                builder.setCancelable(false).setNeutralButton("Back", (dialog, which) -> dialog.cancel()).setSingleChoiceItems(SOUND_UNITS, -1, (dialog, which) -> {
                    notificationSound.setSummary(SOUND_UNITS[which]);
                    saveSummary(notificationSound, notificationSound.getSummary().toString());
                });
                builder.create().show();
                return false;
            });
        }

        /**
         * Called only from the master listener after the all-true snapshot has been sent.
         * setChecked persists each state but fires no item listener, so no per-item snapshots
         * follow.
         */
        private void turnAllSettingsOn() {
            weatherConditions.setChecked(true);
            currentTemperature.setChecked(true);
            dailyMinMax.setChecked(true);
            feelsLike.setChecked(true);
            humidity.setChecked(true);
            pressure.setChecked(true);
            wind.setChecked(true);
            chanceOfRain.setChecked(true);
        }

        /**
         * Called only from the master listener before the all-false snapshot. As with
         * turnAllSettingsOn, no item listener fires.
         */
        private void turnAllSettingsOff() {
            weatherConditions.setChecked(false);
            currentTemperature.setChecked(false);
            dailyMinMax.setChecked(false);
            feelsLike.setChecked(false);
            humidity.setChecked(false);
            pressure.setChecked(false);
            wind.setChecked(false);
            chanceOfRain.setChecked(false);
        }

        /**
         * apply() queues the write asynchronously. sendGlobalSettings reads the four summaries,
         * not the stored preferences, so the new value is included without waiting for the write.
         */
        private void saveSummary(Preference preference, String newValue) {
            preference.getSharedPreferences()
                    .edit()
                    .putString(preference.getKey(), newValue)
                    .apply();
            sendGlobalSettings();
        }

        /**
         * Sends a snapshot with chance of rain forced to true and the other seven flags read from
         * their switches. It is forced because the switch has not flipped yet when its listener
         * runs. The window is fixed at "00:00" to "23:59" with interval 60.
         */
        private void sendTrueChanceRain() {
            WeatherRecurringSettingsInfo.Builder builder = new WeatherRecurringSettingsInfo.Builder();
            RecurringSettings settings = new RecurringSettings();
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(true);
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setEnd("23:59");
            settings.setInterval(60);
            settings.setStart("00:00");
            // Every recurring snapshot is sent enabled under the id "weather_recurring".
            builder.enabled(true).settingsId("weather_recurring").settings(settings);
            // getActivity() is null while the fragment is detached, so the instanceof test fails
            // and the snapshot is quietly dropped. The host's presenter must implement
            // WeatherSettingsContract.Presenter for the cast to succeed.
            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());
            }
        }

        /**
         * Like sendTrueChanceRain, but with chance of rain forced to false.
         */
        private void sendFalseChanceRain() {
            WeatherRecurringSettingsInfo.Builder builder = new WeatherRecurringSettingsInfo.Builder();
            RecurringSettings settings = new RecurringSettings();
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(false);
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setEnd("23:59");
            settings.setInterval(60);
            settings.setStart("00:00");
            getCurrentTimezoneOffset();
            builder.enabled(true).settingsId("weather_recurring").settings(settings);
            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());
            }
        }

        /** Returns the default time zone's current UTC offset as "+HH:MM" or "-HH:MM". */
        public static String getCurrentTimezoneOffset() {
            TimeZone tz = TimeZone.getDefault();
            Calendar cal = GregorianCalendar.getInstance(tz);
            // getOffset at the current instant includes any daylight saving in effect now, so the
            // result can change across a transition.
            int offsetInMillis = tz.getOffset(cal.getTimeInMillis());
            // Example: 19800000 ms gives 5 hours, and 330 minutes % 60 gives 30, so "05:30".
            // Math.abs is needed because Java's / and % keep the sign: -12600000 gives -3 and -210
            // % 60 = -30, which still formats as "03:30".
            String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
            // Zero counts as non-negative, so UTC comes out as "+00:00".
            offset = (offsetInMillis >= 0 ? "+" : "-") + offset;
            return offset;
        }

        /**
         * Sends a snapshot with wind speed forced to true; the other seven flags come from their
         * switches.
         */
        private void sendTrueWind() {
            WeatherRecurringSettingsInfo.Builder builder = new WeatherRecurringSettingsInfo.Builder();
            RecurringSettings settings = new RecurringSettings();
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayWindSpeed(true);
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setEnd("23:59");
            settings.setInterval(60);
            settings.setStart("00:00");
            builder.enabled(true).settingsId("weather_recurring").settings(settings);
            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());
            }
        }

        /**
         * Sends a snapshot with wind speed forced to false; the other seven flags come from their
         * switches.
         */
        private void sendFalseWind() {
            WeatherRecurringSettingsInfo.Builder builder = new WeatherRecurringSettingsInfo.Builder();
            RecurringSettings settings = new RecurringSettings();
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayWindSpeed(false);
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setEnd("23:59");
            settings.setInterval(60);
            settings.setStart("00:00");
            builder.enabled(true).settingsId("weather_recurring").settings(settings);
            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());
            }
        }

        /**
         * Sends a snapshot with barometric pressure forced to true, built like every other
         * single-flag snapshot.
         */
        private void sendTruePressure() {
            WeatherRecurringSettingsInfo.Builder builder = new WeatherRecurringSettingsInfo.Builder();
            RecurringSettings settings = new RecurringSettings();
            settings.setDisplayBarometricPressure(true);
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setEnd("23:59");
            settings.setInterval(60);
            settings.setStart("00:00");
            builder.enabled(true).settingsId("weather_recurring").settings(settings);

            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());

            }
        }

        /**
         * Sends a snapshot with barometric pressure forced to false.
         */
        private void sendFalsePressure() {
            WeatherRecurringSettingsInfo.Builder builder = new WeatherRecurringSettingsInfo.Builder();
            RecurringSettings settings = new RecurringSettings();
            settings.setDisplayBarometricPressure(false);
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setEnd("23:59");
            settings.setInterval(60);
            settings.setStart("00:00");
            builder.enabled(true).settingsId("weather_recurring").settings(settings);

            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());

            }
        }

        /**
         * Sends a snapshot with humidity forced to true.
         */
        private void sendTrueHumidity() {
            WeatherRecurringSettingsInfo.Builder builder = new WeatherRecurringSettingsInfo.Builder();
            RecurringSettings settings = new RecurringSettings();
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayHumidity(true);
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setEnd("23:59");
            settings.setInterval(60);
            settings.setStart("00:00");
            builder.enabled(true).settingsId("weather_recurring").settings(settings);

            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());

            }
        }

        /**
         * Sends a snapshot with humidity forced to false.
         */
        private void sendFalseHumidity() {
            WeatherRecurringSettingsInfo.Builder builder = new WeatherRecurringSettingsInfo.Builder();
            RecurringSettings settings = new RecurringSettings();
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayHumidity(false);
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setEnd("23:59");
            settings.setInterval(60);
            settings.setStart("00:00");
            builder.enabled(true).settingsId("weather_recurring").settings(settings);

            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());

            }
        }

        /**
         * Sends a snapshot with feels-like temperature forced to true.
         */
        private void sendTrueFeelsLike() {
            WeatherRecurringSettingsInfo.Builder builder = new WeatherRecurringSettingsInfo.Builder();
            RecurringSettings settings = new RecurringSettings();
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());
            settings.setDisplayFeelsLikeTemperature(true);
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setEnd("23:59");
            settings.setInterval(60);
            settings.setStart("00:00");
            builder.enabled(true).settingsId("weather_recurring").settings(settings);

            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());

            }
        }

        /**
         * Sends a snapshot with feels-like temperature forced to false.
         */
        private void sendFalseFeelsLike() {
            WeatherRecurringSettingsInfo.Builder builder = new WeatherRecurringSettingsInfo.Builder();
            RecurringSettings settings = new RecurringSettings();
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());
            settings.setDisplayFeelsLikeTemperature(false);
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setEnd("23:59");
            settings.setInterval(60);
            settings.setStart("00:00");
            builder.enabled(true).settingsId("weather_recurring").settings(settings);
            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());

            }
        }

        /**
         * Sends a snapshot with the minimum and maximum range forced to true.
         */
        private void sendTrueDailyMinMax() {
            WeatherRecurringSettingsInfo.Builder builder = new WeatherRecurringSettingsInfo.Builder();
            RecurringSettings settings = new RecurringSettings();
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayMinMaxTemperatureRange(true);
            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setEnd("23:59");
            settings.setInterval(60);
            settings.setStart("00:00");
            builder.enabled(true).settingsId("weather_recurring").settings(settings);

            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());

            }
        }

        /**
         * Sends a snapshot with the minimum and maximum range forced to false.
         */
        private void sendFalseDailyMinMax() {
            WeatherRecurringSettingsInfo.Builder builder = new WeatherRecurringSettingsInfo.Builder();
            RecurringSettings settings = new RecurringSettings();
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayMinMaxTemperatureRange(false);
            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setEnd("23:59");
            settings.setInterval(60);
            settings.setStart("00:00");
            builder.enabled(true).settingsId("weather_recurring").settings(settings);
            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());

            }
        }

        /**
         * Sends a snapshot with current temperature forced to true.
         */
        private void sendTrueCurrentTemperature() {
            WeatherRecurringSettingsInfo.Builder builder = new WeatherRecurringSettingsInfo.Builder();
            RecurringSettings settings = new RecurringSettings();
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayCurrentTemperature(true);
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setEnd("23:59");
            settings.setInterval(60);
            settings.setStart("00:00");
            builder.enabled(true).settingsId("weather_recurring").settings(settings);

            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());

            }
        }

        /**
         * Sends a snapshot with current temperature forced to false.
         */
        private void sendFalseCurrentTemperature() {
            WeatherRecurringSettingsInfo.Builder builder = new WeatherRecurringSettingsInfo.Builder();
            RecurringSettings settings = new RecurringSettings();
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayCurrentTemperature(false);
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setEnd("23:59");
            settings.setInterval(60);
            settings.setStart("00:00");
            builder.enabled(true).settingsId("weather_recurring").settings(settings);

            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());

            }
        }

        /**
         * Sends a snapshot with weather conditions forced to true.
         */
        private void sendTrueWeatherCondition() {
            WeatherRecurringSettingsInfo.Builder builder = new WeatherRecurringSettingsInfo.Builder();
            RecurringSettings settings = new RecurringSettings();
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(true);
            settings.setEnd("23:59");
            settings.setInterval(60);
            settings.setStart("00:00");
            builder.enabled(true).settingsId("weather_recurring").settings(settings);

            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());

            }
        }

        /**
         * Sends a snapshot with weather conditions forced to false.
         */
        private void sendFalseWeatherCondition() {
            WeatherRecurringSettingsInfo.Builder builder = new WeatherRecurringSettingsInfo.Builder();
            RecurringSettings settings = new RecurringSettings();
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(false);
            settings.setEnd("23:59");
            settings.setInterval(60);
            settings.setStart("00:00");
            builder.enabled(true).settingsId("weather_recurring").settings(settings);
            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());

            }
        }

        /**
         * Called only from saveSummary. It packs all four picker summaries into GlobalSettings and
         * sends them enabled under the id "weather_global". It relies on onCreate having given
         * every summary a value; a null summary would throw on toString.
         */
        private void sendGlobalSettings() {
            WeatherGlobalSettingsInfo.Builder builder = new WeatherGlobalSettingsInfo.Builder();
            GlobalSettings globalSettings = new GlobalSettings();
            // These values are display labels, such as a TEMP_UNITS entry, not codes or indices.
            globalSettings.setPressureUnits(barometure.getSummary().toString());
            globalSettings.setSound(notificationSound.getSummary().toString());
            globalSettings.setWindSpeedUnits(windSpeed.getSummary().toString());
            globalSettings.setTempUnits(temperature.getSummary().toString());
            builder.enabled(true).settingsId("weather_global").settings(globalSettings);
            // As with recurring snapshots, nothing is sent while detached or when the host is not
            // a Screen.
            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherGlobalSettingsChanged(builder.build());

            }

        }

        private void sendSettings() {
            WeatherRecurringSettingsInfo.Builder builder = new WeatherRecurringSettingsInfo.Builder();
            RecurringSettings settings = new RecurringSettings();
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setEnd("23:59");
            settings.setInterval(60);
            settings.setStart("00:00");
            builder.enabled(true).settingsId("weather_recurring").settings(settings);

            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());

            }
        }

        /**
         * Builds all flags from constants rather than from the switches. It runs before
         * turnAllSettingsOn, while the switches still hold their old states.
         */
        private void sendSettingsAllParameters() {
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
            builder.enabled(true).settingsId("weather_recurring").settings(settings);

            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());

            }
        }

        /**
         * Uses constants, so the payload is all false no matter when the switches are cleared
         * relative to this call.
         */
        private void sendSettingsFalseAllParameters() {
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
            builder.enabled(true).settingsId("weather_recurring").settings(settings);

            // Sent through the same presenter call as the single-flag snapshots, so the presenter
            // cannot tell a master toggle from an item toggle.
            if (getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen) getActivity()).getPresenter()).onWeatherRecurringSettingsChanged(builder.build());

            }
        }

    }
}
