// Stand-in for the unserved library crystalrangeseekbar: a two-thumb range bar with the members
// the app calls (start values, apply, selected min/max, final-range listener).
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends ThumbBar {
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs, 2);
    }

    /** Takes effect on {@link #apply()}. */
    public CrystalRangeSeekbar setMinStartValue(float value) {
        startValues[0] = value;
        return this;
    }

    /** Takes effect on {@link #apply()}. */
    public CrystalRangeSeekbar setMaxStartValue(float value) {
        startValues[1] = value;
        return this;
    }

    public void apply() {
        applyStartValues();
    }

    public Number getSelectedMinValue() {
        return selected(0);
    }

    public Number getSelectedMaxValue() {
        return selected(1);
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    @Override
    void onFinalValue() {
        if (finalValueListener != null) finalValueListener.finalValue(getSelectedMinValue(), getSelectedMaxValue());
    }
}
