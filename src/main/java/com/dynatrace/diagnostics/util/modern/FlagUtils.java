package com.dynatrace.diagnostics.util.modern;

/**
 * Bit flags in a byte, short, int or long, addressed by bit index (0 = lowest bit).
 */
public final class FlagUtils {

	private FlagUtils() {
	}

	public static boolean isFlagSet(long flags, int bit) {
		// The mask is a long, so bits 0 to 63 work here, while the int and short setters use an
		// int mask.
		return (flags & (1L << bit)) != 0;
	}

	public static byte setFlag(byte flags, int bit) {
		return (byte) (flags | (1 << bit));
	}

	public static short setFlag(short flags, int bit) {
		return (short) (flags | (1 << bit));
	}

	public static int setFlag(int flags, int bit) {
		// Java uses only the low five bits of an int shift, so bit 32 acts like bit 0.
		return flags | (1 << bit);
	}

	/** Sets the bit if value is true, else clears it. */
	public static short setFlag(short flags, int bit, boolean value) {
		return value ? setFlag(flags, bit) : clearFlag(flags, bit);
	}

	/** Sets the bit if value is true, else clears it. */
	public static int setFlag(int flags, int bit, boolean value) {
		return value ? setFlag(flags, bit) : clearFlag(flags, bit);
	}

	public static short clearFlag(short flags, int bit) {
		return (short) (flags & ~(1 << bit));
	}

	public static int clearFlag(int flags, int bit) {
		return flags & ~(1 << bit);
	}
}
