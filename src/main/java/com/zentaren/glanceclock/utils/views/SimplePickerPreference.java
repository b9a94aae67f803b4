/*
 * Base for dialog preferences that store a small integer picked with a NumberPicker. Subclasses
 * build the picker in onCreateDialogView through initPicker and supply getStringValueForPicker,
 * which labels both the wheel and the summary. When the dialog binds, the picker shows the
 * persisted int. On OK the value is persisted, the summary is refreshed and the change listener is
 * called. The picker is then discarded so the next dialog builds a fresh one.
 */
package com.zentaren.glanceclock.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

public abstract class SimplePickerPreference extends DialogPreference {
    private NumberPicker picker;

    public SimplePickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null argument leaves that button's default text.
     */
    public void setButtons(String positive, String negative) {
        if (positive != null)
            setPositiveButtonText(positive);
        if (negative != null)
            setNegativeButtonText(negative);
    }

    /**
     * The bounds take effect only when a picker is created; an existing picker is returned
     * unchanged.
     */
    protected NumberPicker initPicker(int min, int max) {
        if (picker == null) {
            picker = new NumberPicker(getContext());
            picker.setMinValue(min);
            picker.setMaxValue(max);
            NumberPicker.Formatter formatter = value -> getStringValueForPicker(value);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); //Disabling soft keyboard and allowing only swipe selection
            picker.setFormatter(formatter);
            // The wheel stops at min and max instead of wrapping around.
            picker.setWrapSelectorWheel(false);
            picker.setSelected(true);
            // Hides the picker's first child view, if one exists.
            View v = picker.getChildAt(0);
            if (v != null)
                v.setVisibility(View.INVISIBLE);
        }
        return picker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Shows 0 when nothing is persisted; it relies on onCreateDialogView having already built
        // the picker.
        picker.setValue(getPersistedInt(0));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            //Grabbing last selected picker value here
            setSummary(getStringValueForPicker(picker.getValue()));

            persistInt(picker.getValue());
            // The value is persisted before the listener is asked, and the listener's answer does
            // not undo it.
            callChangeListener(picker.getValue());
        }
        // Cleared so the next dialog creates a new picker instead of reusing one from the closed
        // dialog.
        picker = null;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // The summary comes from the persisted int, defaulting to 0; the XML default is not
        // persisted here.
        setSummary(getSummary());
    }

    @Override
    public CharSequence getSummary() {
        return getStringValueForPicker(getPersistedInt(0));
    }

    public int getCurrentValue() {
        return getPersistedInt(0);
    }

    /**
     * Persists the value and refreshes the summary without calling the change listener.
     */
    public void setValue(int value) {
        persistInt(value);
        setSummary(getSummary());
    }

    public abstract String getStringValueForPicker(int value);
}
