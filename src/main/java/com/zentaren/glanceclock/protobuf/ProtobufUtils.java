/*
 * Builds byte packets made of a four-byte header (type, priority, slot, scene id) followed by an
 * optional payload. The public builders fix type and priority from the constants below and pass a
 * serialized body or nothing. byteArrayToString renders any packet as readable text.
 */
package com.zentaren.glanceclock.protobuf;

import java.util.ArrayList;
import java.util.List;

public class ProtobufUtils {

    /**
     * Packet type codes, written as the first header byte. In the builders below, codes 10 and
     * above are sent with an empty payload.
     */
    public static final int CUSTOM_SCENE_TYPE = 0;
    public static final int CALENDAR_TYPE = 1;
    public static final int NOTIFY_TYPE = 2;
    public static final int ALARM_TYPE = 4;
    public static final int SETTINGS_TYPE = 5;
    public static final int TIMER_TYPE = 3;
    public static final int CALLS_TYPE = 6;

    public static final int TIMERS_CLEAR_TYPE = 10;
    public static final int ALARMS_CLEAR_TYPE = 21;
    public static final int ALARMS_STOP_TYPE = 20;
    public static final int USER_INFO_CLEAR = 50;

    public static final int SCENES_START_TYPE = 31;
    public static final int SCENES_CLEAR_TYPE = 32;
    public static final int SCENES_DELETE_TYPE = 33;
    public static final int SCENES_STOP_TYPE = 30;

    public static final int ANCS_START_TYPE = 40;
    public static final int ANCS_STOP_TYPE = 41;

    public static final int BONDS_CLEAR_TYPE = 42;
    public static final int HOMING_START_TYPE = 43;
    public static final int HOMING_CONFIRM_TYPE = 44;

    public static final int BRIGHTNESS_SCENE_STOP_TYPE = 60;
    public static final int BRIGHTNESS_SCENE_START_TYPE = 61;
    public static final int DSP_STATE_SHOW_TYPE = 70;

    /**
     * Priority values go in the second header byte. Because it is one byte,
     * TASK_PRIORITY_GREATINGS (255) is stored as 0xFF, which reads back as -1 in a Java byte.
     */
    public static final int SCENE_PRIORITY_SYSTEM_IDLE = 1;
    public static final int SCENE_PRIORITY_SYSTEM_MSG = 33;

    public static final int TASK_PRIORITY_ALARM = 47;

    public static final int SCENE_PRIORITY_BAND_LOW = 1;
    public static final int SCENE_PRIORITY_BAND_MEDIUM = 16;
    public static final int SCENE_PRIORITY_BAND_SYSTEM = 32;
    public static final int SCENE_PRIORITY_BAND_HIGH = 48;
    public static final int SCENE_PRIORITY_BAND_HIGHEST = 64;
    public static final int SCENE_PRIORITY_BAND_CRITICAL = 80;

    public static final int SCENE_PRIORITY_EMUN_MAX = 15;

    public static final int TASK_PRIORITY_TIMER = 46;
    public static final int TASK_PRIORITY_TIMER_END = 80;
    public static final int TASK_PRIORITY_PWR_STATE = 81;
    public static final int TASK_PRIORITY_CALL = 83;
    public static final int TASK_PRIORITY_PIN_CODE = 90;
    public static final int TASK_PRIORITY_GREATINGS = 255;

    /**
     * Priority, slot and scene id are all zero here, so payload {9} gives {5,0,0,0,9}.
     */
    public static byte[] getSettingsPacket(byte[] array) {
        return getPacketList(SETTINGS_TYPE, 0, 0, 0, array);
    }

    public static byte[] getTimerPacket(byte[] array) {
        return getPacketList(TIMER_TYPE, 0, 0, 0, array);
    }

    public static byte[] getTimerStopPacket() {
        return getPacketList(TIMERS_CLEAR_TYPE, 0, 0, 0, new byte[0]);
    }

    public static byte[] getAlarmPacket(byte[] array) {
        return getPacketList(ALARM_TYPE, TASK_PRIORITY_ALARM, 0, 0, array);
    }

    public static byte[] getInfoUserPacket() {
        return getPacketList(USER_INFO_CLEAR, 0, 0, 0, new byte[0]);
    }

    public static byte[] getAlarmClearPacket() {
        return getPacketList(ALARMS_CLEAR_TYPE, 0, 0, 0, new byte[0]);
    }

    public static byte[] getAlarmStopPacket() {
        return getPacketList(ALARMS_STOP_TYPE, 0, 0, 0, new byte[0]);
    }

    public static byte[] getCallScenePacket(byte[] array) {
        // The only builder here that puts a fixed value, 0x67, in the scene-id byte, after
        // priority 83.
        return getPacketList(CALLS_TYPE, TASK_PRIORITY_CALL, 0, 0x67, array);
    }

    public static byte[] getScenesStopPacket() {
        return getPacketList(SCENES_STOP_TYPE, 0, 0, 0, new byte[0]);
    }

    /**
     * Only the low eight bits of idScene survive the byte cast, so 300 is sent as 44.
     */
    public static byte[] getScenesDeletePacket(int idScene) {
        return getPacketList(SCENES_DELETE_TYPE, 0, 0, idScene, new byte[0]);
    }

    /**
     * The result is always 4 + data.length bytes, and data must not be null or the loop throws.
     */
    private static byte[] getPacketList(int type, int priority, int slot, int idScene, byte[] data) {
        List<Byte> listHeader = new ArrayList<>();
        listHeader.add((byte)type);
        listHeader.add((byte)priority);
        listHeader.add((byte)slot);
        listHeader.add((byte)idScene);

        for (byte bit:data
             ) { listHeader.add(bit);
        }
        Byte[] bArr = listHeader.toArray(new Byte[listHeader.size()]);
        byte[] bytes = new byte[bArr.length];
        for (int i = 0; i < bArr.length; i++) {
            bytes[i] = bArr[i];
        }
        return bytes;
    }

    /**
     * Writes each byte as a signed decimal followed by a space, so {5,-1} gives "5 -1 " and an
     * empty array gives "".
     */
    public static String byteArrayToString(byte[] ba)
    {
        StringBuilder text = new StringBuilder();
        for(byte b : ba) text.append(b).append(" ");
        return text.toString();
    }
}
