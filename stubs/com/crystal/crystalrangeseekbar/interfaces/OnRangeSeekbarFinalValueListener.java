// Stand-in for the unserved library crystalrangeseekbar: listener for the range a drag ends on.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
