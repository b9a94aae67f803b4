package com.zentaren.glanceclock.utils;

import android.widget.NumberPicker;

import java.lang.reflect.Method;

/**
 * Moves a NumberPicker by delta (negative means down) one animated step at a time, through the
 * picker's hidden changeValueByOne(boolean).
 */
public class IncreaseValue {

    private static final long STEP_DELAY_MS = 100;

    private final NumberPicker picker;
    private final int delta;

    public IncreaseValue(NumberPicker picker, int delta) {
        this.picker = picker;
        this.delta = delta;
    }

    /**
     * Makes step number counter and posts the next one until |delta| steps are done. Start with 0.
     */
    public void run(int counter) {
        if (counter >= Math.abs(delta)) {
            return;
        }
        try {
            Method method = NumberPicker.class.getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(picker, delta > 0);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        picker.postDelayed(() -> run(counter + 1), STEP_DELAY_MS);
    }
}
