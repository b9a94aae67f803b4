/*
 * Turns remove and switch events from the alarm list screen into AlarmManager calls and pushes the
 * results to an AlarmManagerView. The constructor registers this presenter as the manager's only
 * presenter, replacing any earlier one. onRemoveItemClick and onSwitchClick call the view without
 * a null check, so setView must come first.
 */
package com.zentaren.glanceclock.activities.store.apps.alarm.utils;

import android.content.Context;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

public class AlarmManagerPresenter {

    private AlarmManagerView view;
    private AlarmManager manager;
    private Context context;


    public AlarmManagerPresenter(Context context) {

        manager = AlarmManager.getManager(context);
        manager.setPresenter(this);
        this.context = context;
    }


    public void onRemoveItemClick(int position) {

        Alarm removed = manager.removeAlarm(position);
        view.onItemRemoved(removed, position);

    }


    public void onSwitchClick(Switch alarmSwitch, int position) {

        if (alarmSwitch.isChecked()) {

            // The alarm being toggled is not counted yet, so with ALARM_COUNT 4 and four alarms
            // already enabled it stays off and the view is told enabling was blocked.
            if (manager.getCountOfEnabled() < AlarmNotificationsManager.ALARM_COUNT) {
                manager.getAlarm(position).setEnabled(true);
            } else {
                view.onEnablingBlocked();
            }

        } else {
            manager.getAlarm(position).setEnabled(false);
        }

        manager.saveAlarms();
        // Runs even when enabling is blocked, handing back the unchanged alarm so the view can
        // redraw the switch from stored state.
        view.onItemEdited(manager.getAlarm(position), position);
    }


    public void onAlarmEdit(Alarm alarm, int position) {
        if (view != null) view.onItemEdited(alarm, position);
    }

    public void onItemClick(int position) {

    }

    public List<Alarm> getDataCopy() {

        return new ArrayList<>(manager.getAlarms());
    }


    public void onAlarmAdded(Alarm alarm) {

        if (view != null) view.onAlarmAdded(alarm);
    }



    public void resetView(AlarmManagerView view) {
        this.view = view;
    }

    public void setView(AlarmManagerView view) {
        this.view = view;
    }

    public void setManager(AlarmManager manager) {
        this.manager = manager;
    }
}
