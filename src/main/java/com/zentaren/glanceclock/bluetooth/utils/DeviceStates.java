/*
 * Bit masks for the clock's state word, plus a formatter that turns a state value into readable
 * lines for feedback and debug text. getStateTranscript first prints the value in hex, then the
 * power-save field from the two low bits. After that it prints one on/off or yes/no line for each
 * flag from SCENE_ON to MOTOR_FAILURE, tested with Utils.valueContainsBit.
 */
package com.zentaren.glanceclock.bluetooth.utils;

import com.zentaren.glanceclock.utils.Utils;

public class DeviceStates {
	/**
	 * The two power-save bits together form PSM_MODE; the flags from SCENE_ON upward each hold one
	 * bit of their own.
	 */
	public static final int PSM_NUM_LSB = 0x01;
	public static final int PSM_NUM_MSB = 0x02;
	public static final int PSM_MODE = 0x03;
	public static final int SCENE_ON = 0x04;
	public static final int MUTE_MODE_ON = 0x08;
	public static final int DND_ON = 0x10;
	public static final int ANCS_ON = 0x20;
	public static final int HOMING_FAILURE = 0x40;
	public static final int HOMING_ON = 0x80;
	public static final int TIME_ADJUST_ON = 0x100;
	public static final int CABLE_PLUGGED = 0x200;
	public static final int CONFIRM_WAIT = 0x400;
	public static final int MOTOR_FAILURE = 0x800;

	public static String getStateTranscript(int state)
	{
		// Integer.toHexString gives lowercase digits without padding, so 0x206 prints as "State:
		// 0x206"; a negative state prints as eight hex digits.
		StringBuilder stateTranscript = new StringBuilder("State: 0x" + Integer.toHexString(state) + "\n");
		// PSM_MODE is 0x03, so the field prints as 0 to 3: state 0x206 gives "PSM:2".
		stateTranscript.append("PSM:" + (state & PSM_MODE) + "\n");

		if(Utils.valueContainsBit(state, SCENE_ON))
			stateTranscript.append("Scene: on\n");
		else
			stateTranscript.append("Scene: off\n");

		if(Utils.valueContainsBit(state, MUTE_MODE_ON))
			stateTranscript.append("Mute: on\n");
		else
			stateTranscript.append("Mute: off\n");

		if(Utils.valueContainsBit(state, DND_ON))
			stateTranscript.append("Dnd: on\n");
		else
			stateTranscript.append("Dnd: off\n");

		if(Utils.valueContainsBit(state, ANCS_ON))
			stateTranscript.append("Ancs: on\n");
		else
			stateTranscript.append("Ancs: off\n");

		if(Utils.valueContainsBit(state, HOMING_FAILURE))
			stateTranscript.append("Homing failure: yes\n");
		else
			stateTranscript.append("Homing failure: no\n");

		if(Utils.valueContainsBit(state, HOMING_ON))
			stateTranscript.append("Homing: on\n");
		else
			stateTranscript.append("Homing: off\n");

		if(Utils.valueContainsBit(state, TIME_ADJUST_ON))
			stateTranscript.append("Time adjustment: on\n");
		else
			stateTranscript.append("Time adjustment: off\n");

		if(Utils.valueContainsBit(state, CABLE_PLUGGED))
			stateTranscript.append("Cable plugged: yes\n");
		else
			stateTranscript.append("Cable plugged: no\n");

		if(Utils.valueContainsBit(state, CONFIRM_WAIT))
			stateTranscript.append("Confirm wait: yes\n");
		else
			stateTranscript.append("Confirm wait: no\n");

		if(Utils.valueContainsBit(state, MOTOR_FAILURE))
			stateTranscript.append("Motor failure: yes\n");
		else
			stateTranscript.append("Motor failure: no\n");

		// Every line, including the last, ends in a newline, so callers can append more text
		// straight after the transcript.
		return stateTranscript.toString();
	}

}
