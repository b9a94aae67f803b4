/*
 * Schedules alarm notifications through the platform AlarmManager. Each alarm-day pair gets a
 * broadcast PendingIntent to AlarmNotificationsPublisher, keyed by request code and carrying the
 * notification to post; cancelAlarms clears every code in the used range. A tap on the built
 * notification opens the alarm screen with a stop flag. getTimeInMillis turns an hour, minute and
 * Calendar weekday into an epoch time within the current week.
 */
package com.zentaren.glanceclock.activities.store.apps.alarm.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zentaren.glanceclock.R;
import com.zentaren.glanceclock.activities.store.apps.alarm.AlarmManagerActivity_new;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class AlarmNotificationsManager {

    public static final String ACTION_STOP_ALARM = "ALARM_STOP";

    /**
     * Cap on enabled alarms, enforced by the presenter; it also sets the range cancelAlarms
     * clears.
     */
    public static final int ALARM_COUNT = 4;
    private static final int DAYS_COUNT = 7;
    private Context context;


    public AlarmNotificationsManager(Context context) {
        this.context = context;
    }


    public void cancelAlarms() {

        android.app.AlarmManager alarmManager =(android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // request codes are alarmIndex * 10 + day
        for (int i = 0; i < ALARM_COUNT * 10 + DAYS_COUNT; i++) {
            // Cancels codes 0 to 46; with at most four enabled alarms the highest code made is 3 *
            // 10 + 7 = 37.
            alarmManager.cancel(getIntent(null, i));
        }

    }

    private PendingIntent getIntent(Notification notification, int requestCode) {

        Intent notificationIntent = new Intent(context, AlarmNotificationsPublisher.class);
        notificationIntent.putExtra(AlarmNotificationsPublisher.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(AlarmNotificationsPublisher.NOTIFICATION, notification);

        // Matching uses the request code and the intent but ignores extras, so cancel finds the
        // scheduled intent even with a null notification.
        return PendingIntent.getBroadcast(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void scheduleNotification(Notification notification, int requestCode, long time, int repeatInterval) {

        PendingIntent pendingIntent = getIntent(notification, requestCode);
        android.app.AlarmManager alarmManager =(android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setExact fires once at the wall-clock time and wakes the device; each weekly repeat
        // comes from the publisher scheduling again after delivery.
        alarmManager.setExact(android.app.AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    public Notification getNotification(String title, String content) {

        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentTitle(title)
                .setContentText(content)
                .setContentIntent(getActivityIntent())
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.icon_notification)
                .setColor(context.getResources().getColor(R.color.status_bar_color));

        return builder.build();
    }


    private PendingIntent getActivityIntent() {

        Intent intent = new Intent(context, AlarmManagerActivity_new.class);
        intent.putExtra(ACTION_STOP_ALARM, true).putExtra("app_key", "alarm");

        // Request code 0 means every alarm notification shares this one content intent.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static long getTimeInMillis(int hour, int minute, int day) {
        Calendar calendar = new GregorianCalendar();

        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Uses Calendar weekdays, Sunday 1 to Saturday 7, and stays within the current week, so
        // the result can be in the past; e.g. on Wednesday, Monday 07:00 lands two days earlier.
        calendar.set(Calendar.DAY_OF_WEEK, day);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.ENGLISH);

        Log.v("AlarmNotifications", "getTimeInMillis() " + calendar.getTimeInMillis() + " is " + fmt.format(calendar.getTime()));
        return calendar.getTimeInMillis();
    }
}
