/*
 * Handles each scheduled alarm broadcast, shows it, then rebuilds the whole schedule. If the
 * screen is on and the alarm screen is the top activity, the text goes out as an in-app broadcast;
 * otherwise the screen is woken and the notification posted. Afterwards it reloads alarms from
 * storage, keeps the enabled ones and schedules them again, which is what makes alarms repeat
 * weekly.
 */
package com.zentaren.glanceclock.activities.store.apps.alarm.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.zentaren.glanceclock.activities.store.apps.alarm.AlarmManagerActivity_new;

import java.util.ArrayList;
import java.util.List;

public class AlarmNotificationsPublisher extends BroadcastReceiver {

    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";


    @Override
    public void onReceive(Context context, Intent intent) {

        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.ActivityManager activityManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List< android.app.ActivityManager.RunningTaskInfo > task = activityManager.getRunningTasks(1);

        // No task means no screen of the app is in front (e.g. it was swiped away).
        ComponentName currentActivityComponent = task.isEmpty() ? null : task.get(0).topActivity;

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean screenOn = powerManager.isInteractive();


        Notification notification = intent.getParcelableExtra(AlarmNotificationsPublisher.NOTIFICATION);
        // The in-app path needs all three conditions; a null top component falls through to the
        // notification path.
        if (screenOn && currentActivityComponent != null && currentActivityComponent.getClassName().equals(AlarmManagerActivity_new.class.getName())) {
            context.sendBroadcast(new Intent("com.zentaren.glanceclock.activities.store.apps.alarm.ACTION_SHOW_ALERT")
                    .putExtra(AlarmManagerActivity_new.ALARM_TEXT, notification.extras.getString(Notification.EXTRA_TEXT)));
        } else {
            @SuppressLint("InvalidWakeLockTag")
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");

            // The wake lock turns the screen on and releases itself after 10 seconds.
            wakeLock.acquire(10000);

            // AlarmNotificationsManager always stores 1 here, so each new alarm notification
            // replaces the previous one.
            int id = intent.getIntExtra(AlarmNotificationsPublisher.NOTIFICATION_ID, 0);
            notificationManager.notify(id, notification);
        }

        //DELETING ALREADY HANDLED ALARMS AND SETTING NEW
        List<Alarm> enabled = new ArrayList<>();
        for (Alarm alarm : AlarmManager.getManager(context).getAlarms()) {
            if (alarm.isEnabled()) {
                enabled.add(alarm);
            }
        }
        setScheduledNotifications(enabled, context);
    }

    public void setScheduledNotifications(List<Alarm> alarms, Context context) {

        AlarmNotificationsManager notificationsManager = new AlarmNotificationsManager(context);

        // Cancelling first clears codes left by removed or disabled alarms before the remaining
        // ones are set again.
        notificationsManager.cancelAlarms();

        for (Alarm alarm: alarms) {

            for (int i = 0; i < alarm.getDays().length; i++) {

                if (alarm.getDays()[i]) {

                    // Maps day index to Calendar weekday: index 0 becomes 2 (Monday), index 5
                    // becomes 7 (Saturday) and index 6 wraps to 1 (Sunday).
                    int day = (i+2)%7;
                    long timeInMillis = AlarmNotificationsManager.getTimeInMillis(alarm.getHours(), alarm.getMinutes(), day);

                    if (timeInMillis < System.currentTimeMillis()) {
                        // 604800000 ms is seven days, so a weekday already past this week moves to
                        // the same time next week.
                        timeInMillis +=604800000L;

                    }

                    Notification notification = notificationsManager.getNotification("Alarm is ringing", "Turn off alarm " + alarm.getText());
                    // indexOf uses Alarm.equals, so two equal alarms get the same index and share
                    // codes, and the later schedule replaces the earlier one.
                    int requestCode = day + (alarms.indexOf(alarm))*10; // request code is always different for each alarm to one day
                    notificationsManager.scheduleNotification(notification, requestCode, timeInMillis, 604800000);
                }
            }
        }
    }
}
