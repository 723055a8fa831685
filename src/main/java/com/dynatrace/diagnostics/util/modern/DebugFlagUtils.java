package com.dynatrace.diagnostics.util.modern;

/**
 * The debug flag API under its older name: the same flags as
 * {@link com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils}.
 */
public class DebugFlagUtils extends com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils {

	/**
	 * The private constructor keeps this alias class from being instantiated from outside.
	 */
	private DebugFlagUtils() {
	}

	/** A boolean debug flag; implemented by {@link com.dynatrace.diagnostics.common.debugflag.DebugFlag}. */
	public interface DebugFlag {

		boolean getValue();
	}
}
