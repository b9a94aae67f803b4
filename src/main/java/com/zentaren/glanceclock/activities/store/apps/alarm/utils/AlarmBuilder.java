/*
 * Sets an Alarm's fields through chained calls. create() starts from a new empty alarm and
 * Alarm.toBuilder() wraps an existing one. Each setter forwards to the wrapped instance and
 * returns the builder.
 */
package com.zentaren.glanceclock.activities.store.apps.alarm.utils;

public class AlarmBuilder {

    private Alarm alarm;


    private AlarmBuilder() {
        alarm = new Alarm();
    }

    /**
     * Used by toBuilder; edits go straight to the passed alarm.
     */
    protected AlarmBuilder(Alarm alarm) {
        this.alarm = alarm;
    }

    public static AlarmBuilder create() {
        return new AlarmBuilder();
    }

    public AlarmBuilder setEnabled(boolean enabled) {

        alarm.setEnabled(enabled);
        return this;
    }

    public AlarmBuilder setSound(Sound sound) {

        alarm.setSound(sound);
        return this;

    }

    public AlarmBuilder addDay(int day) {

        alarm.addDay(day);
        return this;

    }

    public AlarmBuilder removeDay(int day) {

        alarm.removeDay(day);
        return this;

    }

    public AlarmBuilder setHour(int hours) {

        alarm.setHours(hours);
        return this;
    }

    public AlarmBuilder setMinute(int minutes) {
        alarm.setMinutes(minutes);
        return this;
    }

    public AlarmBuilder setText(String text) {
        alarm.setText(text);
        return this;
    }


    public AlarmBuilder setDays(boolean [] days) {

        alarm.setDays(days);
        return this;
    }

    /**
     * Returns the wrapped instance itself, so two build calls yield the same object and later
     * setter calls still change it.
     */
    public Alarm build() {

        return alarm;
    }




}
