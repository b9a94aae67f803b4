// Stand-in for the unserved library crystalrangeseekbar: listener for the value a drag ends on.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekbarFinalValueListener {
    void finalValue(Number value);
}
