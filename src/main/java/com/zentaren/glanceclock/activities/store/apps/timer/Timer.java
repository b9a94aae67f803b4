/*
 * Holds a label and a duration in milliseconds, and splits that duration into whole hours, minutes
 * and seconds by integer division.
 */
package com.zentaren.glanceclock.activities.store.apps.timer;

class Timer {
    private String text;
    private int timeAtMillis;

    public Timer(String text, int timeAtMillis) {
        this.text = text;
        this.timeAtMillis = timeAtMillis;
    }

    public String getText() {
        return text;
    }

    public int getTimeAtMillis() {
        return timeAtMillis;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimeAtMillis(int timeAtMillis) {
        this.timeAtMillis = timeAtMillis;
    }

    public int getHour() {
        // Hours are not wrapped: 5,400,000 ms gives 5400 s, then 90 min, then hour 1, with minute
        // 90 % 60 = 30 and second 0.
        return timeAtMillis / 1000 / 60 / 60;
    }

    public int getMinute() {
        return timeAtMillis / 1000 / 60 % 60;
    }

    public int getSecond() {
        return timeAtMillis / 1000 % 60;
    }

}
