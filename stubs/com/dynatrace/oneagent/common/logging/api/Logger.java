// Stand-in for the OneAgent common logging API (not served by any registry): the logger the library logs through.
package com.dynatrace.oneagent.common.logging.api;

/**
 * Messages are format strings in the manner of {@link String#format(String, Object...)}.
 */
public interface Logger {

	boolean isInfoEnabled();

	void info(String message, Object... messageParams);

	boolean isWarningEnabled();

	void warning(String message, Object... messageParams);

	void warning(Throwable t, String message, Object... messageParams);

	boolean isSevereEnabled();

	void severe(String message, Object... messageParams);

	void severe(Throwable t, String message, Object... messageParams);
}
