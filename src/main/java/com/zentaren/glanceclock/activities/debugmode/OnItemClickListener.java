/*
 * Callback that hands the adapter position of a tapped scene card to a listener such as
 * ScenesActivity.
 */
package com.zentaren.glanceclock.activities.debugmode;

public interface OnItemClickListener {
    void onItemClick(int position);
}
