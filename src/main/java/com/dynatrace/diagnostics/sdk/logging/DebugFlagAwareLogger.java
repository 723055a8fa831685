package com.dynatrace.diagnostics.sdk.logging;

import java.util.logging.Level;

/**
 * A logger whose debug output is only written while its debug flags allow it.
 *
 * @see DebugFlagAwareLoggerBuilder
 */
public interface DebugFlagAwareLogger {

	/**
	 * Written only while the debug flags allow it.
	 */
	void debugLog(Level level, String message);

	/**
	 * Merges the parameters into the message like {@link com.dynatrace.diagnostics.sdk.ui.utils.TextUtils#merge}.
	 */
	void debugLogMerge(Level level, String message, Object... params);

	/**
	 * Formats the message like {@link String#format(String, Object...)}.
	 */
	void debugLogFormat(Level level, String message, Object... params);

	/**
	 * Logs a warning regardless of the debug flags, like {@link java.util.logging.Logger#warning(String)}.
	 */
	void warning(String message);
}
