/*
 * Picker preference with three choices, off, 12-hour and 24-hour, stored as index 0, 1 or 2 by
 * SimplePickerPreference. The constructors build the picker up front with fixed English button
 * labels.
 */
package com.zentaren.glanceclock.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zentaren.glanceclock.R;

public class TimeFormatPicker extends SimplePickerPreference {

    public TimeFormatPicker(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        initPicker(0, 2);
        setButtons("Ok", "Cancel");
    }

    public TimeFormatPicker(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initPicker(0, 2);
        setButtons("Ok", "Cancel");
    }


    @Override
    protected View onCreateDialogView() {
        super.onCreateDialogView();
        // The first open reuses the picker built in the constructor; after the base class clears
        // it on close, this rebuilds one with the same 0..2 range.
        return initPicker(0, 2);
    }


    @Override
    public String getStringValueForPicker(int value) {
        switch (value) {
            case 0:
                return getContext().getString(R.string.OFF);
            case 1:
                return getContext().getString(R.string.h_12);
            case 2:
                return getContext().getString(R.string.h_24);
            default:
                return "";
        }
    }
}
