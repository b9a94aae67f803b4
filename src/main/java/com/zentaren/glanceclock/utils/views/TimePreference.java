/*
 * Dialog preference for choosing a whole hour from 0 to 23 on a NumberPicker whose labels follow
 * the 12/24-hour setting. The choice lives in a Calendar with minutes set to 0. On OK, if the
 * change listener accepts, the calendar's epoch millis are persisted as a long. The summary is
 * that calendar formatted with the system time format, and callers can set the hour from code
 * through setManualSummary.
 */
package com.zentaren.glanceclock.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import com.zentaren.glanceclock.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimePreference extends DialogPreference {

    private              Calendar       calendar;
    private              NumberPicker   picker = null;


    public TimePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setPositiveButtonText("Set");
        setNegativeButtonText("Cancel");
        initPicker();
        calendar = new GregorianCalendar();
    }

    public TimePreference(Context context){
        this(context, null);
    }

    public TimePreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    /**
     * Returns the hour of the in-memory calendar, from 0 to 23.
     */
    public int getHour() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    @Override
    protected View onCreateDialogView() {
        return initPicker();
    }


    private NumberPicker initPicker() {
        if(picker == null){
            picker = new NumberPicker(this.getContext());
            picker.setMinValue(0);
            picker.setMaxValue(23);
            // Labels each hour with minute 0, so 13 shows "01:00 PM" in 12-hour mode and "13:00"
            // in 24-hour mode.
            NumberPicker.Formatter formatter = hour -> Utils.getFormatedTime(hour, 0, getContext().getApplicationContext());
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); //Disabling soft keyboard and allowing only swipe selection
            picker.setFormatter(formatter);
            picker.setSelected(true);
            View v = picker.getChildAt(0);
            if (v != null)
                v.setVisibility(View.INVISIBLE);
        }
        return picker;
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        // The dialog opens on the calendar's current hour.
        picker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if(positiveResult) {
            //Grabbing last selected picker value here
            calendar.set(Calendar.HOUR_OF_DAY, picker.getValue());
            calendar.set(Calendar.MINUTE, 0);

            setSummary(getSummary());

            // The summary is already updated before this check, so it shows the new hour even if
            // the listener rejects the change and nothing is persisted.
            if (callChangeListener(calendar.getTimeInMillis())) {
                persistLong(calendar.getTimeInMillis());
                notifyChanged();
            }
        }
        // Cleared so the next dialog builds a new picker.
        picker = null;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Calendar.HOUR is the 12-hour field, so the hour becomes 0 or 12 depending on the
        // existing AM/PM half.
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        setSummary(getSummary());
    }


    /**
     * Sets the hour from code: it makes sure a picker exists, moves the picker and the calendar to
     * the hour, and refreshes the summary, without persisting anything or calling the listener.
     */
    public void setManualSummary(int hour){
        initPicker();
        this.picker.setValue(hour);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        setSummary(getSummary());
    }

    @Override
    public CharSequence getSummary() {
        // Returns null until the constructor assigns the calendar.
        if(calendar == null){
            return null;
        }
        // Uses the device's time format, giving for example "13:00" or "1:00 PM".
        return DateFormat.getTimeFormat(getContext()).format(new Date(calendar.getTimeInMillis()));
    }
}
