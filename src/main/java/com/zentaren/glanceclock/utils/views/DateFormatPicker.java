/*
 * Picker preference with five date styles, each shown as a sample built from the current date:
 * off, day-month, day-weekday, month-day and weekday-day. The stored value is the chosen index
 * from 0 to 4, which SimplePickerPreference persists and restores. The calendar is captured at
 * construction, so the samples show the date at which the preference was created.
 */
package com.zentaren.glanceclock.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.utils.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateFormatPicker extends SimplePickerPreference {
    private Calendar calendar;
    private Context context;

    public DateFormatPicker(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        calendar = new GregorianCalendar();
        setButtons(this.context.getString(R.string.OK), this.context.getString(R.string.cancel));
    }

    public DateFormatPicker(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        calendar = new GregorianCalendar();
        this.context = context;
        setButtons(getContext().getString(R.string.OK), getContext().getString(R.string.cancel));
    }


    @Override
    protected View onCreateDialogView() {
        super.onCreateDialogView();
        // The range 0 to 4 matches the five cases in getStringValueForPicker.
        return initPicker(0, 4);
    }

    @Override
    public String getStringValueForPicker(int value) {
        int month = calendar.get(Calendar.MONTH);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dayOfMonth;
        // Pads the day to two digits, so 7 becomes "07".
        if (day < 10) dayOfMonth = "0" + day;
        else dayOfMonth = day + "";
        String monthString = Utils.getReductMonth(context, month);
        String dayString = Utils.getReductDay(dayOfWeek);
        switch (value) {
            case 0:
                return context.getString(R.string.OFF);
            case 1:
                // With day 7 in March in an English locale, case 1 gives "07 Mar" and case 3 gives
                // "Mar 07".
                return dayOfMonth + " " + monthString;
            case 2:
                return dayOfMonth + " " + dayString;
            case 3:
                return monthString + " " + dayOfMonth;
            case 4:
                return dayString + " " + dayOfMonth;
            default:
                return "";
        }
    }
}
