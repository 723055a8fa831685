package com.dynatrace.diagnostics.core.status;

/**
 * Defines if something is healthy or not.
 */
public enum Health {
	/**
	 * The constant names are used as they stand, so a rename changes name() and valueOf.
	 */
	ok,
	notOk,
	unknown
}
