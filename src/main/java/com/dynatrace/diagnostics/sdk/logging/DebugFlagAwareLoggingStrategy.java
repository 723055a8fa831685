package com.dynatrace.diagnostics.sdk.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Decides whether and how a {@link DebugFlagAwareLogger} writes its debug output to a logger.
 */
public interface DebugFlagAwareLoggingStrategy {

	/**
	 * The logger is passed on each call, so one strategy can serve many loggers.
	 */
	void debugLog(Logger logger, Level level, String message);

	void debugLogMerge(Logger logger, Level level, String message, Object... params);

	void debugLogFormat(Logger logger, Level level, String message, Object... params);
}
