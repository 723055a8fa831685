// Stand-in for the OneAgent common logging API (not served by any registry): the logger of debug output.
package com.dynatrace.oneagent.common.logging.api;

public interface DebugLogger {

	boolean isDebugLoggable();

	void enableDebugLog(boolean isEnabled);

	void debug(String message, Object... messageParams);

	void debug(Throwable t, String message, Object... messageParams);
}
