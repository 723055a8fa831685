/*
 * Bit flags for a PurePath's int state, one bit each from 1 up to 32, with one test per flag that
 * checks whether its bit is set. Flags combine with bitwise or: RIA_PATH | UPLINK = 2 + 8 = 10,
 * for which isRiaPath and hasUplink are true and the other four tests false.
 */
package com.dynatrace.diagnostics.core.datacenter.shared;

/**
 * The state bits of a PurePath.
 */
public final class PurePathState {

	public static final int PUREPATH_PROCESSING = 1;
	public static final int RIA_PATH = 1 << 1;
	public static final int END_USER_PATH = 1 << 2;
	public static final int UPLINK = 1 << 3;
	public static final int RIA_SPECIAL = 1 << 4;
	public static final int RIA_IGNORE = 1 << 5;

	private PurePathState() {
	}

	public static boolean isPurePathProcessing(int state) {
		return (state & PUREPATH_PROCESSING) != 0;
	}

	public static boolean isRiaPath(int state) {
		return (state & RIA_PATH) != 0;
	}

	public static boolean isEndUserPath(int state) {
		return (state & END_USER_PATH) != 0;
	}

	public static boolean hasUplink(int state) {
		return (state & UPLINK) != 0;
	}

	public static boolean isRiaSpecial(int state) {
		return (state & RIA_SPECIAL) != 0;
	}

	public static boolean isRiaIgnore(int state) {
		return (state & RIA_IGNORE) != 0;
	}
}
