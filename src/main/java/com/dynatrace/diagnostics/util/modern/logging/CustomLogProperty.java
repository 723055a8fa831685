package com.dynatrace.diagnostics.util.modern.logging;

import java.util.logging.Level;

/**
 * A log level set for one logger (or logger name prefix), apart from the general level.
 */
public interface CustomLogProperty {

	String getResourceName();

	/**
	 * The level used for that resource instead of the general one.
	 */
	Level getLogLevel();
}
