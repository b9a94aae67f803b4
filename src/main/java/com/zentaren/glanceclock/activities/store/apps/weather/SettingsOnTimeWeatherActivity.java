/*
 * Settings screen for weather shown on a schedule: an activity hosts a preference fragment with
 * eight display switches, a master switch and four unit pickers, and hands each change to its
 * presenter. The activity fills four static unit-label arrays before the fragment is created, and
 * the fragment reads them for summary defaults and dialog choices. Each switch change builds an
 * OnTimeSettings payload of eight display flags, tagged weather_scheduled, from the switch states
 * with the toggled flag forced to its pending value, while the master switch sends a fixed
 * all-true or all-false payload. A unit pick is stored as its label in SharedPreferences, and all
 * four labels go out as a GlobalSettings payload tagged weather_global. The activity also sets up
 * the toolbar and a menu whose delete item starts hidden and whose other items act as back.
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
import com.zentaren.glanceclock.activities.store.apps.weather.urils.WeatherUnitsUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import strcmp.com.common.domain.GlobalSettings;
import strcmp.com.common.domain.OnTimeSettings;
import strcmp.com.common.domain.WeatherGlobalSettingsInfo;
import strcmp.com.common.domain.WeatherOnTimeSettingsInfo;

/**
 * Hosts the weather fragment full-screen and supplies the presenter that the fragment reaches
 * through getActivity() and getPresenter(). The unit arrays are static so the static nested
 * fragment can read them without holding a reference to this activity.
 */
public class SettingsOnTimeWeatherActivity extends Screen<WeatherSettingsContract.Presenter>
        implements WeatherSettingsContract.View {

    /**
     * The options menu handed to onCreateOptionsMenu; it stays null until that call, so
     * setVisibilityOfDeleteItem must not run earlier.
     */
    private Menu menu;

    /**
     * Temperature unit labels for the fragment's temperature dialog. Index 0 is the summary
     * default when nothing was saved, so the array must be non-empty. Being static, it is
     * overwritten by every onCreate of any instance.
     */
    private static String[] TEMP_UNITS;

    /**
     * Pressure unit labels for the barometer dialog; index 0 is that screen's default summary, so
     * the array must be non-empty.
     */
    private static String[] BAR_UNITS;

    /**
     * Wind speed unit labels for the wind speed dialog; index 0 is that screen's default summary,
     * so the array must be non-empty.
     */
    private static String[] WIND_SPEED_UNITS;

    /**
     * Sound labels for the notification sound dialog. The fragment uses index 9 as the default
     * summary, so the array must hold at least ten entries or fragment creation throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] SOUND_UNITS;

    /**
     * The fragment made in onCreate. Each onCreate builds a new one, and replace() swaps it in
     * over whatever occupies android.R.id.content, including a fragment the framework restored
     * from saved state.
     */
    private WeatherFragment weatherFragment;

    /**
     * No loading indicator is shown; calls to this from the presenter have no visible effect.
     */
    @Override
    public void showLoader() {}

    /**
     * Shows the error through ErrorView using the throwable's localized message, which Throwable
     * returns as null when no message was given.
     */
    @Override
    public void onError(Throwable throwable) {
        new ErrorView(this).show(throwable.getLocalizedMessage());
    }

    /**
     * The presenter type here is what the fragment's senders expect when they cast the host's
     * getPresenter() result to WeatherSettingsContract.Presenter.
     */
    @Override
    public WeatherSettingsContract.Presenter initPresenter() {
        return new WeatherSettingsPresenter();
    }

    @Override
    protected void onDestroy() {super.onDestroy(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These arrays must be filled before the fragment's onCreate, which indexes into all four
        // of them. A fragment restored from saved state is created inside super.onCreate, so they
        // are filled first.
        WeatherUnitsUtil weatherUnitsUtil = new WeatherUnitsUtil(this);
        TEMP_UNITS = weatherUnitsUtil.getTempUnits();
        BAR_UNITS = weatherUnitsUtil.getBarUnits();
        WIND_SPEED_UNITS = weatherUnitsUtil.getWindSpeedUnits();
        SOUND_UNITS = weatherUnitsUtil.getSoundUnits();

        super.onCreate(savedInstanceState);

        weatherFragment = new WeatherFragment();
        // commit() is asynchronous, so the fragment's onCreate runs after this method returns. The
        // static unit arrays filled above are set by then, and the fragment reads them there.
        getFragmentManager().beginTransaction().replace(android.R.id.content,weatherFragment).commit();

        // Fully opaque (alpha 255) dark status bar colour; Window.setStatusBarColor needs API 21
        // or later.
        getWindow().setStatusBarColor(Color.argb(255, 33, 33, 36));

        // The result is dereferenced at once, so an action bar must already exist at this point or
        // NullPointerException is thrown. The up arrow it enables is a non-delete item, so
        // onOptionsItemSelected sends it to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Always reports the event as consumed. Any id other than the delete item, the up arrow
     * included, triggers onBackPressed; the delete item reaches the final return true with no
     * action taken in this method.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        // Every item except delete acts as "back"
        if (itemId != R.id.app_delete_menu_item) {
            onBackPressed();
            return true;
        }

        return true;
    }

    /**
     * Depends on menu stored by onCreateOptionsMenu and on app_menu holding app_delete_menu_item;
     * if either is missing, findItem or menu is null and setVisible throws NullPointerException.
     */
    public void setVisibilityOfDeleteItem(boolean isVisible) {
        MenuItem appDeleteItem = menu.findItem(R.id.app_delete_menu_item );
        appDeleteItem.setVisible(isVisible);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Stored before inflation so that setVisibilityOfDeleteItem, called a few lines below, has
        // a menu to search.
        this.menu = menu;

        menuInflater.inflate(R.menu.app_menu, menu);

        // The delete item starts hidden; within this class setVisibilityOfDeleteItem is only
        // called here, with false.
        setVisibilityOfDeleteItem(false);

        return true;
    }

    /**
     * Reads the action bar straight from the AppCompat delegate, which returns null when none is
     * set; the suppression only silences the IDE's nullness inspection for this method.
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    /**
     * Styles the toolbar before handing it to the delegate: back icon, forced visible, and a
     * navigation click that goes back like the menu items do. The toolbar is dereferenced on the
     * first line, so callers must pass a non-null one.
     */
    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_icon_back);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setNavigationOnClickListener((view) -> {
            onBackPressed();
        });
        getDelegate().setSupportActionBar(toolbar);
    }

    /**
     * Formats the device's current UTC offset as a sign followed by two-digit hours and minutes.
     * Example: a zone at +5 h 30 min gives 19,800,000 ms, 19,800,000 / 3,600,000 = 5 hours and 330
     * % 60 = 30 minutes, so the result is "+05:30".
     */
    public static String getCurrentTimezoneOffset() {
        TimeZone tz = TimeZone.getDefault();

        Calendar cal = GregorianCalendar.getInstance(tz);

        // getOffset at the current instant includes daylight saving time, so the same zone can
        // give different results at different times of year.
        int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

        // Integer division truncates toward zero, so both parts keep the offset's sign and
        // Math.abs strips it. Example: -12,600,000 ms gives -3 hours and -210 % 60 = -30 minutes,
        // formatted as "03:30".
        String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
        // The sign is added back once at the front, so -12,600,000 ms becomes "-03:30" and a zero
        // offset becomes "+00:00".
        offset = (offsetInMillis >= 0 ? "+" : "-") + offset;

        return offset;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Public and static so the framework can re-create it without an activity instance. It reads
     * the unit arrays through the outer class's statics and reaches the presenter only through its
     * host activity.
     */
    public static class WeatherFragment extends PreferenceFragment
    {

        /**
         * Master switch: turning it on or off sets all eight per-field switches and sends a fixed
         * all-true or all-false payload, while any single per-field change unchecks it.
         */
        SwitchPreference allWeatherParametrs;
        /**
         * These eight switches each map to one display flag in OnTimeSettings, and every per-field
         * sender reads all of them, so each must be non-null once onCreate has run.
         */
        SwitchPreference weatherConditions;
        SwitchPreference currentTemperature;
        SwitchPreference dailyMinMax;
        SwitchPreference feelsLike;
        SwitchPreference humidity;
        SwitchPreference pressure;
        SwitchPreference wind;
        SwitchPreference chanceOfRain;

        /**
         * Unit pickers whose summaries hold the chosen label, persisted under each screen's own
         * key; sendGlobalSettings reads all four summaries.
         */
        PreferenceScreen temperature;
        PreferenceScreen windSpeed;
        PreferenceScreen barometure;
        PreferenceScreen notificationSound;


        /**
         * Exposes the wind switch that every sender reads for the wind flag.
         */
        public SwitchPreference getWind() {
            return wind;
        }

        /**
         * Replaces the field the senders read for the wind flag; the change listener set in
         * onCreate stays on the switch found there.
         */
        public void setWind(SwitchPreference wind) {
            this.wind = wind;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Every findPreference below depends on keys in this XML: a missing key yields null,
            // which fails when its listener is set, and a key naming another preference type fails
            // the cast with ClassCastException.
            addPreferencesFromResource(R.xml.on_time_weather_preference);

            allWeatherParametrs = (SwitchPreference) findPreference(getString(R.string.all_key));
            weatherConditions = (SwitchPreference) findPreference(getString(R.string.weather_conditions_key));
            currentTemperature = (SwitchPreference) findPreference(getString(R.string.current_temperature_key));
            dailyMinMax = (SwitchPreference) findPreference(getString(R.string.Min_max_range_key));
            feelsLike = (SwitchPreference) findPreference(getString(R.string.feels_like_key));
            humidity = (SwitchPreference) findPreference(getString(R.string.huminidy_key));
            pressure = (SwitchPreference) findPreference(getString(R.string.baromet_key));
            wind = (SwitchPreference) findPreference(getString(R.string.wind_key));
            chanceOfRain = (SwitchPreference) findPreference(getString(R.string.chance_key));

            // Change listeners run before the switch's state changes, so isChecked() still returns
            // the old value; checked here means the user is turning the master switch off.
            allWeatherParametrs.setOnPreferenceChangeListener((preference, newValue) -> {

                // Turning off: uncheck every switch, then send the fixed all-false payload.
                // setChecked on the other preferences persists their state but does not call their
                // change listeners, so no per-field payloads go out.
                if(allWeatherParametrs.isChecked()){
                    turnAllSettingsOff();
                    sendSettingsAllFalse();
                }else {
                    // Turning on: send the all-true payload, then check every switch. The payload
                    // is built from constants, so sending before the switches update does not
                    // change what is sent.
                    sendSettingsAllParameters();
                   turnAllSettingsOn();


                }

                // Returning true lets the framework apply and persist the master switch's new
                // state.
                return true;
            });

            weatherConditions.setOnPreferenceChangeListener((preference, newValue) -> {

                // Any single change clears the master switch; setChecked does not fire the
                // master's listener, so no all-false payload is triggered by it.
                allWeatherParametrs.setChecked(false);

                // Unchecked before the click means the switch is being turned on, so the payload
                // forces this flag true and copies the other seven from their switches. Example:
                // with only wind on, turning this on sends weather conditions and wind true and
                // the other six false.
                if(!weatherConditions.isChecked()){
                    sendTrueWeatherConditionsSettings();
                }else {
                    sendFalseWeatherConditionsSettings();
                }

                return true;
            });

            currentTemperature.setOnPreferenceChangeListener((preference, newValue) -> {

                // Same flow as the weather-conditions switch: clear the master, then send with the
                // current-temperature flag forced to its pending value.
                allWeatherParametrs.setChecked(false);


                if(!currentTemperature.isChecked()){

                    sendTrueCurrentTemperature();
                }else {

                    sendFalseCurrentTemperature();
                }

                return true;
            });

            dailyMinMax.setOnPreferenceChangeListener((preference, newValue) -> {

                // Clears the master switch before sending the min/max flag at its pending value.
                allWeatherParametrs.setChecked(false);

                getSettings();

                if(!dailyMinMax.isChecked()){

                    sendTrueDailyMinMax();
                }else {

                    sendFalseDailyMinMax();
                }

                return true;
            });

            feelsLike.setOnPreferenceChangeListener((preference, newValue) -> {

                // Same flow as the switches above, forcing the feels-like flag to its pending
                // value.
                allWeatherParametrs.setChecked(false);

                if(!feelsLike.isChecked()){

                    sendTrueFeelsLike();
                } else {

                    sendFalseFeelsLike();
                }

                return true;
            });

            humidity.setOnPreferenceChangeListener((preference, newValue) -> {

                allWeatherParametrs.setChecked(false);

                // The test is not negated here, so the branches are swapped relative to the
                // switches above: checked before the click means turning off, which sends humidity
                // false.
                if(humidity.isChecked()){

                    sendFalseHumidity();
                } else {

                    sendTrueHumidity();
                }

                return true;
            });

            pressure.setOnPreferenceChangeListener((preference, newValue) -> {

                allWeatherParametrs.setChecked(false);

                // Checked before the click means the pressure switch is being turned off, so the
                // false sender runs.
                if(pressure.isChecked()){

                    sendFalsePressure();
                } else {

                    sendTruePressure();
                }

                return true;
            });

            wind.setOnPreferenceChangeListener((preference, newValue) -> {

                allWeatherParametrs.setChecked(false);

                // Checked before the click means the wind switch is being turned off, so the false
                // sender runs.
                if(wind.isChecked()){

                    sendFalseWind();
                } else {

                    sendTrueWind();
                }

                return true;
            });

            chanceOfRain.setOnPreferenceChangeListener((preference, newValue) -> {

                allWeatherParametrs.setChecked(false);

                // Checked before the click means the chance-of-rain switch is being turned off, so
                // the false sender runs.
                if(chanceOfRain.isChecked()){

                    sendFalseChanceRain();
                } else {

                    sendTrueChanceRain();
                }

                return true;
            });


            temperature = (PreferenceScreen) findPreference(getString(R.string.temperature_key));

            // The summary is restored from SharedPreferences under the screen's own key and falls
            // back to TEMP_UNITS[0] before any pick has been saved.
            temperature.setSummary(temperature.getSharedPreferences()
                    .getString(temperature.getKey(), SettingsOnTimeWeatherActivity.TEMP_UNITS[0]));

            temperature.setOnPreferenceClickListener(preference -> {

                // A new dialog is built on every click.
                AlertDialog.Builder tempUnitsDialog = new AlertDialog.Builder(getContext());

                // Not cancelable by the back key or an outside touch, so only the Back button
                // closes it. A checked item of -1 preselects no row, even when a unit was saved
                // earlier.
                tempUnitsDialog.setCancelable(false)
                        .setNeutralButton("Back", (dialogInterface, i) -> dialogInterface.cancel())
                        .setSingleChoiceItems(TEMP_UNITS, -1, (dialogInterface, i) -> {
                            // A pick sets the summary, and saveSummary then persists it and sends
                            // the global settings. A single-choice list does not dismiss the
                            // dialog, so each further pick saves and sends again.
                            temperature.setSummary(TEMP_UNITS[i]);
                            saveSummary(temperature,
                                    temperature.getSummary().toString());

                        });

                tempUnitsDialog.create().show();
                // Returning false leaves the click marked as not handled by this listener.
                return false;

            } );

            windSpeed = (PreferenceScreen) findPreference(getString(R.string.wind_speed_key));

            // Restored the same way as the temperature summary, with WIND_SPEED_UNITS[0] as the
            // default.
            windSpeed.setSummary(windSpeed.getSharedPreferences()
                    .getString(windSpeed.getKey(), SettingsOnTimeWeatherActivity.WIND_SPEED_UNITS[0]));

            windSpeed.setOnPreferenceClickListener(preference -> {

                AlertDialog.Builder windUnitsDialog = new AlertDialog.Builder(getContext());

                // Same dialog behaviour as the temperature picker: only Back closes it, no row
                // preselected, and every pick saves and sends.
                windUnitsDialog.setCancelable(false)
                        .setNeutralButton("Back", (dialogInterface, i) -> dialogInterface.cancel())
                        .setSingleChoiceItems(WIND_SPEED_UNITS, -1, (dialogInterface, i) -> {
                            windSpeed.setSummary(WIND_SPEED_UNITS[i]);
                            saveSummary(windSpeed,
                                    windSpeed.getSummary().toString());

                        });

                windUnitsDialog.create().show();
                return false;

            } );

            barometure = (PreferenceScreen) findPreference(getString(R.string.barom_key));

            // Restored the same way, with BAR_UNITS[0] as the default.
            barometure.setSummary(barometure.getSharedPreferences()
                    .getString(barometure.getKey(), SettingsOnTimeWeatherActivity.BAR_UNITS[0]));

            barometure.setOnPreferenceClickListener(preference -> {

                AlertDialog.Builder barUnitsDialog = new AlertDialog.Builder(getContext());

                // Same dialog behaviour as the temperature picker, choosing among BAR_UNITS.
                barUnitsDialog.setCancelable(false)
                        .setNeutralButton("Back", (dialogInterface, i) -> dialogInterface.cancel())
                        .setSingleChoiceItems(BAR_UNITS, -1, (dialogInterface, i) -> {
                            barometure.setSummary(BAR_UNITS[i]);
                            saveSummary(barometure,
                                    barometure.getSummary().toString());

                        });

                barUnitsDialog.create().show();
                return false;

            } );

            // The only key in this method given as a literal rather than a string resource; it
            // must match the key in the preference XML.
            notificationSound = (PreferenceScreen) findPreference("sound");

            // The default is SOUND_UNITS[9] rather than the first entry, so a sound array shorter
            // than ten entries throws here when the fragment is created.
            notificationSound.setSummary(notificationSound.getSharedPreferences()
                    .getString(notificationSound.getKey(), SettingsOnTimeWeatherActivity.SOUND_UNITS[9]));


            notificationSound.setOnPreferenceClickListener(preference -> {

                AlertDialog.Builder soundUnitsDialog = new AlertDialog.Builder(getContext());

                // Same dialog behaviour as the other pickers, choosing among SOUND_UNITS.
                soundUnitsDialog.setCancelable(false)
                        .setNeutralButton("Back", (dialogInterface, i) -> dialogInterface.cancel())
                        .setSingleChoiceItems(SOUND_UNITS, -1, (dialogInterface, i) -> {
                            notificationSound.setSummary(SOUND_UNITS[i]);
                            saveSummary(notificationSound,
                                    notificationSound.getSummary().toString());

                        });


                soundUnitsDialog.create().show();
                return false;

            } );
        }



        /**
         * Builds a GlobalSettings from the four unit summaries, which are the labels as shown
         * rather than indexes, tags it weather_global and passes it to the host's presenter. It
         * reads all four screens, so it must run after onCreate has assigned them; the dialogs
         * that call it can only open after that.
         */
        private void sendGlobalSettings() {

            WeatherGlobalSettingsInfo.Builder globalBuilder = new WeatherGlobalSettingsInfo.Builder();

            GlobalSettings globalSettings = new GlobalSettings();
            globalSettings.setPressureUnits(barometure.getSummary().toString());
            globalSettings.setSound(notificationSound.getSummary().toString());
            globalSettings.setWindSpeedUnits(windSpeed.getSummary().toString());
            globalSettings.setTempUnits(temperature.getSummary().toString());

            globalBuilder.enabled(true)
                    .settingsId("weather_global")
                    .settings(globalSettings);

            // instanceof is false for a null activity, so nothing is sent while the fragment is
            // detached. The cast relies on the host's presenter implementing
            // WeatherSettingsContract.Presenter, as this file's activity supplies.
            if(getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen)getActivity()).getPresenter()).onWeatherGlobalSettingsChanged(globalBuilder.build());
            }

        }

        /**
         * apply() updates the in-memory preferences at once and writes to disk in the background,
         * so a later summary lookup sees the new label. All four units are then sent, not only the
         * changed one.
         */
        private void saveSummary(Preference preference, String selectedSummary){
            preference.getSharedPreferences().edit().putString(preference.getKey(), selectedSummary).apply();
            sendGlobalSettings();
        }

        /**
         * Checks every per-field switch; setChecked persists each value and calls no change
         * listeners. The master's listener runs this after the all-true payload has been sent.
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
         * Unchecks every per-field switch without calling their listeners; the master's listener
         * sends the all-false payload right after.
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
         * Sends all eight flags false with a fixed two-entry time list, ignoring the switches, so
         * the result is the same whether it runs before or after turnAllSettingsOff.
         */
        private void sendSettingsAllFalse() {
            OnTimeSettings settings = new OnTimeSettings();

            // The same time list is set in the all-on payload; none of the per-field senders set a
            // time.
            settings.setTime(new String[]{"09:00", "12:00"});
            settings.setDisplayWindSpeed(false);
            settings.setDisplayWeatherConditions(false);
            settings.setDisplayBarometricPressure(false);
            settings.setDisplayChanceOfRain(false);
            settings.setDisplayMinMaxTemperatureRange(false);
            settings.setDisplayHumidity(false);
            settings.setDisplayFeelsLikeTemperature(false);
            settings.setDisplayCurrentTemperature(false);

            WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();

            builder.enabled(true)
                    .settingsId("weather_scheduled")
                    .settings(settings);

            if(getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen)getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
            }

        }

        /**
         * Runs while the chance-of-rain switch still reads unchecked, so that flag is forced true
         * and the other seven are copied from their switches. Like every per-field sender, it sets
         * no time list.
         */
        private void sendTrueChanceRain() {

            OnTimeSettings settings = new OnTimeSettings();

            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(true);
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());

            WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();

            builder.enabled(true)
                    .settingsId("weather_scheduled")
                    .settings(settings);

            if(getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen)getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
            }

        }

        /**
         * Runs while the chance-of-rain switch still reads checked, so that flag is forced false
         * and the other seven are copied from their switches.
         */
        private void sendFalseChanceRain() {

            OnTimeSettings settings = new OnTimeSettings();

            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(false);
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());

            WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();

            builder.enabled(true)
                    .settingsId("weather_scheduled")
                    .settings(settings);

            if(getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen)getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
            }

        }

        /**
         * Forces the wind speed flag true because the wind switch still reads unchecked while its
         * listener runs; the other seven flags come from their switches.
         */
        private void sendTrueWind() {

            OnTimeSettings settings = new OnTimeSettings();

            settings.setDisplayWindSpeed(true);
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());

            WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();

            builder.enabled(true)
                    .settingsId("weather_scheduled")
                    .settings(settings);

            if(getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen)getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
            }

        }

        /**
         * Forces the wind speed flag false while the wind switch still reads checked; the other
         * seven flags come from their switches.
         */
        private void sendFalseWind() {

            OnTimeSettings settings = new OnTimeSettings();

            settings.setDisplayWindSpeed(false);
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());

            WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();

            builder.enabled(true)
                    .settingsId("weather_scheduled")
                    .settings(settings);

            if(getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen)getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
            }

        }

        /**
         * Forces the barometric pressure flag true; the pressure switch still shows its old
         * unchecked state when this runs.
         */
        private void sendTruePressure() {

            OnTimeSettings settings = new OnTimeSettings();

            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setDisplayBarometricPressure(true);
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());

            WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();

            builder.enabled(true)
                    .settingsId("weather_scheduled")
                    .settings(settings);

            if(getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen)getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
            }

        }

        /**
         * Forces the barometric pressure flag false; the pressure switch still shows its old
         * checked state when this runs.
         */
        private void sendFalsePressure() {

            OnTimeSettings settings = new OnTimeSettings();

            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setDisplayBarometricPressure(false);
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());

            WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();

            builder.enabled(true)
                    .settingsId("weather_scheduled")
                    .settings(settings);

            if(getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen)getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
            }

        }

        /**
         * Forces the humidity flag true while copying the rest. Example: with pressure and wind
         * on, turning humidity on sends pressure, wind and humidity true and the other five false.
         */
        private void sendTrueHumidity() {
            OnTimeSettings settings = new OnTimeSettings();

            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayHumidity(true);
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());

            WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();

            builder.enabled(true)
                    .settingsId("weather_scheduled")
                    .settings(settings);

            if(getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen)getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
            }

        }

        /**
         * Forces the humidity flag false while the humidity switch still reads checked; the other
         * seven flags come from their switches.
         */
        private void sendFalseHumidity() {
            OnTimeSettings settings = new OnTimeSettings();

            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayHumidity(false);
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());

            WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();

            builder.enabled(true)
                    .settingsId("weather_scheduled")
                    .settings(settings);

            if(getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen)getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
            }

        }

        /**
         * Forces the feels-like flag true; the feels-like switch is still unchecked at this point,
         * so reading it would send the old value.
         */
        private void sendTrueFeelsLike() {
            OnTimeSettings settings = new OnTimeSettings();

            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayFeelsLikeTemperature(true);
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());

            WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();

            builder.enabled(true)
                    .settingsId("weather_scheduled")
                    .settings(settings);

            if(getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen)getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
            }

        }

        /**
         * Forces the feels-like flag false; the feels-like switch is still checked at this point.
         */
        private void sendFalseFeelsLike() {
            OnTimeSettings settings = new OnTimeSettings();

            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayFeelsLikeTemperature(false);
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());

            WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();

            builder.enabled(true)
                    .settingsId("weather_scheduled")
                    .settings(settings);

            if(getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen)getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
            }

        }

        /**
         * Forces the min/max range flag true while the daily min/max switch still reads unchecked;
         * the other seven flags come from their switches.
         */
        private void sendTrueDailyMinMax() {
            OnTimeSettings settings = new OnTimeSettings();

            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayMinMaxTemperatureRange(true);
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());

            WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();

            builder.enabled(true)
                    .settingsId("weather_scheduled")
                    .settings(settings);

            if(getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen)getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
            }

        }

        /**
         * Forces the min/max range flag false while the daily min/max switch still reads checked;
         * the other seven flags come from their switches.
         */
        private void sendFalseDailyMinMax() {
            OnTimeSettings settings = new OnTimeSettings();

            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayMinMaxTemperatureRange(false);
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());

            WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();

            builder.enabled(true)
                    .settingsId("weather_scheduled")
                    .settings(settings);

            if(getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen)getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
            }

        }

        /**
         * Forces the current temperature flag true while its switch still reads unchecked; the
         * other seven flags come from their switches.
         */
        private void sendTrueCurrentTemperature() {
            OnTimeSettings settings = new OnTimeSettings();

            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayCurrentTemperature(true);

            WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();

            builder.enabled(true)
                    .settingsId("weather_scheduled")
                    .settings(settings);

            if(getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen)getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
            }

        }

        /**
         * Forces the current temperature flag false while its switch still reads checked; the
         * other seven flags come from their switches.
         */
        private void sendFalseCurrentTemperature() {
            OnTimeSettings settings = new OnTimeSettings();

            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayCurrentTemperature(false);

            WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();

            builder.enabled(true)
                    .settingsId("weather_scheduled")
                    .settings(settings);

            if(getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen)getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
            }

        }

        /**
         * Forces the weather conditions flag true while its switch still reads unchecked; the
         * other seven flags come from their switches.
         */
        private void sendTrueWeatherConditionsSettings() {

            OnTimeSettings settings = new OnTimeSettings();

            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(true);
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());

            WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();

            builder.enabled(true)
                    .settingsId("weather_scheduled")
                    .settings(settings);

            if(getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen)getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
            }

        }

        /**
         * Forces the weather conditions flag false while its switch still reads checked; the other
         * seven flags come from their switches.
         */
        private void sendFalseWeatherConditionsSettings() {

            OnTimeSettings settings = new OnTimeSettings();

            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(false);
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked());
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked());
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());

            WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();

            builder.enabled(true)
                    .settingsId("weather_scheduled")
                    .settings(settings);

            if(getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen)getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
            }

        }

        /**
         * Sends all eight switch states exactly as they read, with no flag forced, so its payload
         * matches the screen only when no change is pending.
         */
        private void sendSettings() {

            OnTimeSettings settings = new OnTimeSettings();

            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked()); //Minimum and maximum temperature during day.
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked()); //"Feels like" temperature.
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());



            TimePickerClass timePickerClass = new TimePickerClass();
            timePickerClass.getTime();

            WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();

            builder.enabled(true)
                    .settingsId("weather_scheduled")
                    .settings(settings);

            if(getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen)getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
            }

        }


        /**
         * Sends every display flag true with the same fixed time list as the all-off payload,
         * ignoring the switches, so it does not matter that the master's listener checks them only
         * afterwards.
         */
        private void sendSettingsAllParameters() {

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

            builder.enabled(true)
                    .settingsId("weather_scheduled")
                    .settings(settings);

            if(getActivity() instanceof Screen) {
                ((WeatherSettingsContract.Presenter) ((Screen)getActivity()).getPresenter()).onWeatherOnTimeSettingsChanged(builder.build());
            }

        }

        /**
         * Builds the same snapshot payload as sendSettings but returns the builder instead of
         * sending it, so a caller has to call build() and deliver the result itself.
         */
        private WeatherOnTimeSettingsInfo.Builder getSettings() {

            OnTimeSettings settings = new OnTimeSettings();

            settings.setDisplayWindSpeed(wind.isChecked());
            settings.setDisplayWeatherConditions(weatherConditions.isChecked());
            settings.setDisplayBarometricPressure(pressure.isChecked());
            settings.setDisplayChanceOfRain(chanceOfRain.isChecked());
            settings.setDisplayMinMaxTemperatureRange(dailyMinMax.isChecked()); //Minimum and maximum temperature during day.
            settings.setDisplayHumidity(humidity.isChecked());
            settings.setDisplayFeelsLikeTemperature(feelsLike.isChecked()); //"Feels like" temperature.
            settings.setDisplayCurrentTemperature(currentTemperature.isChecked());

            WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();

            builder.enabled(true)
                    .settingsId("weather_scheduled")
                    .settings(settings);

            return builder;
        }

    }
}
