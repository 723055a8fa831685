// Stand-in for the OneAgent common logging API (not served by any registry): how the host program supplies loggers.
package com.dynatrace.oneagent.common.logging.api;

import java.util.concurrent.TimeUnit;

public interface LoggingFactoryAdapter {

	Logger createLogger(String category, Class<?> clazz);

	Logger createThrottledLogger(Logger delegate, long interval, TimeUnit timeUnit);

	Logger createThrottledLogger(Logger delegate, long interval, TimeUnit timeUnit, int messageLimit);

	DebugLogger createDebugLogger(String category, Class<?> clazz);

	DebugLogger createDebugLogger(String category, String subCategory, Class<?> clazz);
}
