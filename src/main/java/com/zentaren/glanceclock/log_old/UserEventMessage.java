package com.zentaren.glanceclock.log_old;

/**
 * A user action for GlLog: when it happened and what it was.
 */
public class UserEventMessage {

    private final long time;
    private final String message;

    public UserEventMessage(long time, String message) {
        this.time = time;
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }
}
