package com.dynatrace.diagnostics.scheduling.api;

/**
 * Whether a task run succeeded; serialized by its ordinal.
 */
public enum Outcome {
	/**
	 * Serialized by ordinal, so reordering or inserting constants changes the meaning of stored
	 * values.
	 */
	success, failed;

	public static Outcome fromOrd(int ord) {
		Outcome[] values = values();
		if (ord < 0 || ord >= values.length) {
			throw new IndexOutOfBoundsException("Invalid ordinal");
		}
		return values[ord];
	}
}
