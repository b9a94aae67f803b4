/*
 * Holds one alarm's settings: enabled flag, sound, seven weekday flags, hour, minute and label.
 * They are changed in place through setters or an AlarmBuilder, compared by value in equals, and
 * duplicated by copy through a fresh builder.
 */
package com.zentaren.glanceclock.activities.store.apps.alarm.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Alarm {

    private boolean enabled;
    private Sound sound;
    /**
     * Index i is a weekday; the scheduler maps index 0 to Monday through index 6 to Sunday. addDay
     * and removeDay throw for indexes outside 0..6.
     */
    private boolean [] days = new boolean[7];
    private int hours;
    private int minutes;
    private String text;

    /**
     * The builder wraps this same instance, so its setters change this alarm rather than a copy.
     */
    public AlarmBuilder toBuilder() {
        return new AlarmBuilder(this);
    }

    protected Alarm() {}

    /**
     * Package-private, so only code in this package, such as the builder and the presenter, can
     * toggle it.
     */
    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSound(Sound sound) {
        this.sound = sound;
    }

    public void setDays(boolean [] days) {
        this.days = days;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void addDay(int day) {
        days[day] = true;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void removeDay(int day) {
        days[day] = false;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public Sound getSound() {
        return sound;
    }


    public boolean [] getDays() {
        return days;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    /**
     * Returns the set day indexes in ascending order; e.g. flags true at 0 and 2 give [0, 2].
     */
    public List<Integer> getDaysList() {

        List<Integer> daysList = new ArrayList<>();

        for (int i = 0; i < days.length; i++) {
            if (days[i]) daysList.add(i);
        }

        return daysList;
    }

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof Alarm)) return false;
        Alarm alarm = (Alarm) obj;

        // Sounds match when both are null or both have the same sound number; resource ids are not
        // compared.
        return alarm.isEnabled() == isEnabled() &&
                alarm.getHours() == getHours() &&
                alarm.getMinutes() == getMinutes() &&
                Arrays.equals(alarm.getDays(), getDays()) &&
                Objects.equals(alarm.getText(), getText()) &&
                (alarm.getSound() == null && getSound() == null ||
                alarm.getSound() != null && getSound() != null &&
                alarm.getSound().getSoundNumber() == getSound().getSoundNumber());
    }


    /**
     * The new alarm receives the same days array and Sound reference, so addDay on either alarm
     * affects both.
     */
    public Alarm copy() {

        AlarmBuilder builder = AlarmBuilder.create();

        builder
                .setHour(getHours()).setMinute(getMinutes())
                .setSound(getSound()).setEnabled(isEnabled()).setText(getText())
                .setDays(getDays());

        return builder.build();

    }
}
