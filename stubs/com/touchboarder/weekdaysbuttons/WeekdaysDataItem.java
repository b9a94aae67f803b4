// Stand-in for the unserved library weekdaysbuttons: one day toggle (its Calendar day id, whether
// it is selected, and the View showing it).
package com.touchboarder.weekdaysbuttons;

import android.widget.TextView;

public class WeekdaysDataItem {
    private final int calendarDayId;
    final TextView view;
    private boolean selected;

    WeekdaysDataItem(int calendarDayId, TextView view) {
        this.calendarDayId = calendarDayId;
        this.view = view;
    }

    /** A Calendar.SUNDAY..Calendar.SATURDAY value. */
    public int getCalendarDayId() {
        return calendarDayId;
    }

    public boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }
}
