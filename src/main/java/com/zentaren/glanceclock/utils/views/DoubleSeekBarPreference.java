/*
 * Preference that shows either one slider or a range slider, depending on whether the
 * SwitchPreference keyed "brightness_key" is checked. Its value is persisted as the string "single
 * rangeMin rangeMax", such as "0 0 100", and a single value of 0 means range mode. The views are
 * inflated on the first onCreateView, and each final slider change writes all three current values
 * back. getProtoValue packs the range and the single value into three bytes read as one int.
 */
package com.zentaren.glanceclock.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.utils.Utils;

import java.nio.ByteBuffer;

public class DoubleSeekBarPreference extends Preference {

    private CrystalRangeSeekbar doubleSeekBar;
    private CrystalSeekbar seekBar;
    private View layout;
    private LayoutInflater inflater;
    /**
     * Key of the SwitchPreference that turns range mode on.
     */
    private String dependency = "brightness_key";
    /**
     * True shows the range slider; it is set from the switch, or by setValues when the stored
     * single value is 0.
     */
    private boolean doubleSeek;
    public DoubleSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated only once and then reused, so later calls just refresh visibility and the
        // listeners are not added twice.
        if (layout == null) {
            layout = inflater.inflate(R.layout.preference_double_seekbar, parent, false);
            doubleSeekBar = layout.findViewById(R.id.doubleSeekBar);
            seekBar = layout.findViewById(R.id.seekBar);
            // The default "0 0 100" starts in range mode because its first value is 0.
            String[] result_str = getPersistedString("0 0 100").split(" ");
            setValues(result_str);

            // Only the value after release is persisted, not each drag step, and it stores the
            // values of both sliders.
            seekBar.setOnSeekbarFinalValueListener(number -> persistString(getCurrentValues()));

            doubleSeekBar.setOnRangeSeekbarFinalValueListener((minValue, maxValue) -> persistString(getCurrentValues()));
        }

        updateVisibilities();
        return layout;
    }

    public void updateVisibilities() {
        try {
            // A missing or non-switch preference throws, and the exception is ignored, so
            // doubleSeek keeps its last value.
            doubleSeek = ((SwitchPreference) findPreferenceInHierarchy(dependency)).isChecked();
        } catch (Exception e) {
        }
        if (seekBar != null && doubleSeekBar != null) {
            if (doubleSeek) {
                doubleSeekBar.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the hidden slider's space, so the layout does not shift when the
                // mode changes.
                seekBar.setVisibility(View.INVISIBLE);
            } else {
                doubleSeekBar.setVisibility(View.INVISIBLE);
                seekBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void changeSeekBar(boolean isDouble) {
        doubleSeek = isDouble;
        updateVisibilities();
    }

    @Override
    public void setDefaultValue(Object defaultValue) {
        super.setDefaultValue(defaultValue);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // On restore, the values are applied only once the views exist; otherwise the default from
        // onGetDefaultValue is persisted as a string.
        String result_str[] = getPersistedString("0 0 255").split(" ");
        if (restoreValue) {
            if (seekBar!=null){
                setValues(result_str);
            }
        } else persistString((String) defaultValue);

    }

    /**
     * Each value is parsed and cut to its lowest byte, read as unsigned: "300" gives 44 and "-1"
     * gives 255. It needs at least three numeric entries, or parseInt or the array index throws.
     */
    public void setValues(String[] values) {
        int result[] = new int[3];
        for (int i = 0; i < 3; i++) {
            byte temp[] = {0, 0, 0, 0};
            temp[3] = ByteBuffer.allocate(4).putInt(Integer.parseInt(values[i])).array()[3];
            result[i] = Utils.byteArrayToInt(temp);
        }
        // Without views, the three strings are persisted as given so that onCreateView can apply
        // them later.
        if (seekBar != null && doubleSeekBar != null) {
            // The single slider starts at the single value, or at the range max when that is 0, so
            // "0 20 180" starts it at 180, sets the range to 20..180 and turns range mode on.
            seekBar.setMinStartValue(result[0] == 0 ? result[2] : result[0]);
            seekBar.apply();
            // Range ends of 0 are raised to 1.
            doubleSeekBar.setMinStartValue(result[1] == 0 ? 1 : result[1]);
            doubleSeekBar.setMaxStartValue(result[2] == 0 ? 1 : result[2]);
            doubleSeekBar.apply();
            if (result[0] == 0) changeSeekBar(true);
            else changeSeekBar(false);
        } else persistString(values[0] + " " + values[1] + " " + values[2]);
    }

    /**
     * Builds "single min max" from indices 3, 1 and 2, each read as signed, so 0xFF gives -1.
     */
    public String getStringArray(byte[] values) {
        return Utils.byteToInt(values[3]) + " " +
                Utils.byteToInt(values[1]) + " " + Utils.byteToInt(values[2]);
    }

    /**
     * Returns "0 0 255" until the views exist.
     */
    public String getCurrentValues() {
        if (seekBar != null && doubleSeekBar != null) {
            Number minValue = seekBar.getSelectedMinValue();
            Number minRange = doubleSeekBar.getSelectedMinValue();
            Number maxRange = doubleSeekBar.getSelectedMaxValue();
            return minValue + " " + minRange + " " + maxRange;
        } else
            return "0 0 255";
    }

    /**
     * Needs the views from onCreateView. It packs range min, range max and the single value, which
     * is 0 in range mode, as big-endian signed: 10, 200 and 0 give 0x0AC800 = 706560, and a min of
     * 128 or more makes the result negative.
     */
    public int getProtoValue() {
        byte[] result = new byte[3];
        result[0] = doubleSeekBar.getSelectedMinValue().byteValue();
        result[1] = doubleSeekBar.getSelectedMaxValue().byteValue();
        if (doubleSeek) result[2] = 0;
        else result[2] = seekBar.getSelectedMinValue().byteValue();
        return Utils.byteArrayToInt(result);
    }

    /**
     * Same packing, but the caller chooses the mode instead of the doubleSeek field.
     */
    public int getProtoValue(boolean isDouble) {
        byte[] result = new byte[3];
        result[0] = doubleSeekBar.getSelectedMinValue().byteValue();
        result[1] = doubleSeekBar.getSelectedMaxValue().byteValue();
        if (isDouble) result[2] = 0;
        else result[2] = seekBar.getSelectedMinValue().byteValue();
        return Utils.byteArrayToInt(result);
    }
}
