package com.zentaren.glanceclock.activities.store.apps.weather;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.Screen;
import com.zentaren.glanceclock.activities.custom_view.ErrorView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import strcmp.com.common.domain.OnTimeSettings;
import strcmp.com.common.domain.WeatherOnTimeSettingsInfo;

/**
 * Screen for choosing the daily time of the scheduled weather display and sending it as settings.
 */
public class TimePickerClass extends Screen<WeatherSettingsContract.Presenter>  implements WeatherSettingsContract.View {

    public TimePicker mTimePicker;
    private Menu menu;

    @Override
    public WeatherSettingsContract.Presenter initPresenter() {
        return new WeatherSettingsPresenter();
    }

    @Override
    public void showLoader() {
    }
    @Override
    public void onError(Throwable throwable) {
        new ErrorView(this).show(throwable.getLocalizedMessage());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        // The delete item is consumed with no action; any other item, including home, goes back.
        if (itemId != R.id.app_delete_menu_item) {
            this.onBackPressed();
        }
        return true;
    }

    /**
     * Requires onCreateOptionsMenu to have run; before that, menu is null.
     */
    public void setVisibilityOfDeleteItem(boolean isVisible){
       menu.findItem(R.id.app_delete_menu_item).setVisible(isVisible);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        this.menu = menu;
        inflater.inflate(R.menu.app_menu, menu);
        setVisibilityOfDeleteItem(false);
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_picker_class);
        Window window = this.getWindow();
        window.setStatusBarColor(Color.argb(255,33,33,36));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        mTimePicker = findViewById(R.id.timePicker);
        // 24-hour view, so getHour returns 0–23, which getTime relies on.
        mTimePicker.setIs24HourView(true);

        final Button button = findViewById(R.id.next_button);

        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                getTime();

                // The toast appears as soon as the request is handed to the presenter, not after
                // the server answers; a failure is shown later by onError.
                sendTimeToServer();
                Toast.makeText(getApplicationContext(), "Time saved!", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Returns the picked time shifted back by the timezone offset, as zero-padded "HH:mm". With
     * offset 3, a pick of 08:15 gives "05:15", and a pick of 01:05 gives 1+24-3 = 22, so "22:05".
     * With offset -5, a pick of 22:00 gives 27 % 24 = 3, so "03:00". The offset's minute part
     * shifts the minutes and carries into the hour: with +5:45, 08:15 gives "02:30".
     */
    public String getTime(){

        mTimePicker = findViewById(R.id.timePicker);

        int minute = mTimePicker.getMinute();
        int hour = mTimePicker.getHour();

        int result = 0;

        Integer offset = TimePickerClass.getCurrentTimezoneOffset();

        // Shift the minutes back by the offset's minute part, carrying into the hour (-1 to 24)
        minute -= TimePickerClass.getCurrentTimezoneOffsetMinutes();
        hour += Math.floorDiv(minute, 60);
        minute = Math.floorMod(minute, 60);

        // Shift the picked hour back by the timezone offset, wrapping past midnight either way
        if(offset <= hour){
            result = (hour - offset) % 24;
        }
        else {
            result = hour + 24 - offset;
        }

        String minutes = minute < 10 ? "0" + minute : String.valueOf(minute);

        // result is always 0–23: either offset is at most hour and the difference is wrapped by
        // % 24, or 24 is added to an hour (at least -1) below an offset of at most 14.
        if(result < 10) {
            return "0" + result + ":" + minutes;
        }
        else {
            return result + ":" + minutes;
        }
    }

    public static Integer getCurrentTimezoneOffset() {

        TimeZone tz = TimeZone.getDefault();

        Calendar c = GregorianCalendar.getInstance(tz);

        // Uses the offset at the current instant, so daylight saving is included. Integer division
        // drops the minutes and keeps the sign: +5:30 gives 5, and -5:00 gives -5.
        return tz.getOffset(c.getTimeInMillis()) / (60 * 60 * 1000);

    }

    /**
     * Returns the offset's minute part with the offset's sign. For example, +5:30 gives 330 % 60
     * = 30, -3:30 gives -210 % 60 = -30, and +5:45 gives 45.
     */
    public static Integer getCurrentTimezoneOffsetMinutes() {

        TimeZone tz = TimeZone.getDefault();

        Calendar c = GregorianCalendar.getInstance(tz);

        int offset = tz.getOffset(c.getTimeInMillis());

        return offset / (60 * 1000) % 60;

    }

    private void sendTimeToServer() {

        OnTimeSettings requestBody = new OnTimeSettings();
        // Sends two times: the converted pick and a fixed "12:00".
        String[] str = new String[] {TimePickerClass.this.getTime(),"12:00"};
        requestBody.setTime(str);
        requestBody.setDisplayWindSpeed(true);
        // All weather fields are switched on; this screen offers no choice for them.
        requestBody.setDisplayWeatherConditions(true);
        requestBody.setDisplayBarometricPressure(true);
        requestBody.setDisplayChanceOfRain(true);
        requestBody.setDisplayMinMaxTemperatureRange(true);
        requestBody.setDisplayHumidity(true);
        requestBody.setDisplayFeelsLikeTemperature(true);
        requestBody.setDisplayCurrentTemperature(true);


        WeatherOnTimeSettingsInfo.Builder builder = new WeatherOnTimeSettingsInfo.Builder();

        // Every save from this screen sends the same settingsId with enabled set to true.
        builder.enabled(true).settingsId("weather_scheduled").settings(requestBody);

        WeatherOnTimeSettingsInfo info = builder.build();

        getPresenter().onWeatherOnTimeSettingsChanged(info);


    }


}
