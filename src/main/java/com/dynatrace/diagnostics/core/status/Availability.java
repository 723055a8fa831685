package com.dynatrace.diagnostics.core.status;

/**
 * Indicates whether something is available or not.
 */
public enum Availability {
	/**
	 * Each constant name is part of the enum's identity, so renaming one changes what valueOf and
	 * name return.
	 */
	available, unavailable, unexpectedly_unavailable, unknown
}
