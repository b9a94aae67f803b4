// Stand-in for the unserved library crystalrangeseekbar: a one-thumb seek bar with the members
// the app calls (start value, apply, selected value, final-value listener).
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarFinalValueListener;

public class CrystalSeekbar extends ThumbBar {
    private OnSeekbarFinalValueListener finalValueListener;

    public CrystalSeekbar(Context context) {
        this(context, null);
    }

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs, 1);
    }

    /** Takes effect on {@link #apply()}. */
    public CrystalSeekbar setMinStartValue(float value) {
        startValues[0] = value;
        return this;
    }

    public void apply() {
        applyStartValues();
    }

    public Number getSelectedMinValue() {
        return selected(0);
    }

    public void setOnSeekbarFinalValueListener(OnSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    @Override
    void onFinalValue() {
        if (finalValueListener != null) finalValueListener.finalValue(getSelectedMinValue());
    }
}
