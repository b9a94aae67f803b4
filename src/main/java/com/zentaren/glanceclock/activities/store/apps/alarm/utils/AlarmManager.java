/*
 * Keeps the alarm list in a process-wide singleton and stores it as a JSON array in private
 * SharedPreferences. getAlarms reloads the list from storage, replacing the one in memory. Add,
 * edit and position-based remove change the list, save it and log a user event. Add and edit also
 * notify the single registered presenter, if there is one.
 */
package com.zentaren.glanceclock.activities.store.apps.alarm.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentaren.glanceclock.log_old.GlLog;
import com.zentaren.glanceclock.log_old.UserEventMessage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmManager {

    private AlarmManagerPresenter presenter;


    /**
     * The holder class creates the single instance the first time getManager touches it.
     */
    public static class AlarmManagerHolder {

        static AlarmManager manager = new AlarmManager();
    }

    private Context context;

    private List<Alarm> alarms = new ArrayList<>();
    private static final String PREF_FILE = "alarms";
    private static final String ALARM_LIST = "alarm_list";

    private AlarmManager(){}

    public static AlarmManager getManager(Context context) {

        // Each call replaces the stored context, so preferences are read through the latest
        // caller's context.
        AlarmManagerHolder.manager.setContext(context);
        return AlarmManagerHolder.manager;
    }

    void setContext(Context context) {
        this.context = context;
    }

    public void addAlarm(Alarm alarm) {

        alarms.add(alarm);
        saveAlarms(alarms);
        if (presenter != null) presenter.onAlarmAdded(alarm);

        GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Alarm added."));
    }

    public void editAlarm(Alarm newAlarm, Alarm oldAlarm, int position) {
        alarms.set(position, newAlarm);
        saveAlarms();

        // The presenter gets a copy, which still shares the days array and Sound with the stored
        // alarm.
        if (presenter != null) presenter.onAlarmEdit(newAlarm.copy(), position);

        GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Alarm edited."));
    }

    public void removeAlarm(Alarm alarm) {

        alarms.remove(alarm);
    }

    public Alarm removeAlarm(int position) {

        Alarm alarm = alarms.remove(position);
        saveAlarms(alarms);

        GlLog.getInstance().saveMessage(new UserEventMessage(System.currentTimeMillis(), "Message: Alarm removed."));
        return alarm;
    }

    public List<Alarm> getAlarms() {

        // Reloading replaces the list object, so lists returned earlier no longer follow later
        // changes.
        loadAlarms();
        return alarms;
    }

    public Alarm getAlarm(int position) {

        return alarms.get(position);
    }

    public int getCountOfEnabled() {
        int count = 0;

        for (Alarm alarm : alarms) {
            count += alarm.isEnabled() ? 1 : 0;
        }

        return count;
    }

    public void saveAlarms(List<Alarm> alarms) {

        // Writes the whole list as one JSON array string; apply() saves it to disk in the
        // background.
        String text = new Gson().toJson(alarms.toArray());
        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        preferences.edit().putString(ALARM_LIST, text).apply();
    }

    public void saveAlarms() {

        saveAlarms(alarms);
    }


    public void loadAlarms() {

        Gson gson = new Gson();
        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String text = preferences.getString(ALARM_LIST, null);


        Alarm [] alarmsArray = gson.fromJson(text, Alarm[].class);
        // With no stored string, fromJson returns null and an empty list is used; the ArrayList
        // wrapper makes the result growable, which Arrays.asList is not.
        List<Alarm> arrList = Arrays.asList(alarmsArray == null ? new Alarm[0] : alarmsArray);

        alarms = new ArrayList<>(arrList);
    }

    public void setPresenter(AlarmManagerPresenter presenter) {
        this.presenter = presenter;
    }
}
