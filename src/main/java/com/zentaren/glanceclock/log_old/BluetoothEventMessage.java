/*
 * Immutable record of one Bluetooth event that GlLog writes as a line: time in epoch milliseconds,
 * kind and text.
 */
package com.zentaren.glanceclock.log_old;

/**
 * A Bluetooth event for GlLog: when it happened, its kind and a description.
 */
public class BluetoothEventMessage {

    /**
     * GlLog prints the constant's name after "BT " as the line's kind.
     */
    public enum Action {
        UNDEFINED, CONNECT_GATT, DISCONNECT_GATT, DISCOVERING, READ, WRITE, BONDING, UNBONDING
    }

    private final long time;
    private final Action action;
    private final String message;

    public BluetoothEventMessage(long time, Action action, String message) {
        this.time = time;
        this.action = action;
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public Action getAction() {
        return action;
    }

    public String getMessage() {
        return message;
    }
}
