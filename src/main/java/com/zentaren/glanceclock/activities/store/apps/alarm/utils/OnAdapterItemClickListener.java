/*
 * Row click callback receiving the holder and its current adapter position.
 */
package com.zentaren.glanceclock.activities.store.apps.alarm.utils;

import androidx.recyclerview.widget.RecyclerView;

public interface OnAdapterItemClickListener {
    void onClick(RecyclerView.ViewHolder holder, int position);
}
