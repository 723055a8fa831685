package com.dynatrace.diagnostics.sdk.sessions;

/**
 * The kinds of session a {@link SessionReference} can point to. The ordinal is written to the
 * wire, so new constants go at the end.
 */
public enum SessionType {
	/**
	 * The wire values are live=0, stored=1, server=2 and untyped=3. Reordering the constants
	 * changes how stored data is read.
	 */
	live, stored, server, untyped;

	/**
	 * @return the type with the given ordinal, or null if there is none.
	 */
	public static SessionType fromOrd(int ord) {
		if (ord < 0 || ord >= values().length) {
			return null;
		}
		return values()[ord];
	}
}
