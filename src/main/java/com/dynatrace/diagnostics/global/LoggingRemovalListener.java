/*
 * Logs every cache entry removal at INFO level, with its key, value and removal cause, through a
 * debug logger. Instances come only from the static factory, and the private constructor throws
 * NullPointerException when the logger is null.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.logging.DebugLogger;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import java.util.Objects;
import java.util.logging.Level;

/**
 * 
 * This class is a log helper for {@link RemovalListener} of a cache
 * 
 *
 */
public class LoggingRemovalListener<K, V> implements RemovalListener<K, V> {

	private final DebugLogger debugLogger;
	
	/**
	 * Type parameters are inferred at the call site, so one logger can serve caches of any key and
	 * value types.
	 */
	public static final <K, V> RemovalListener<K, V> createLoggingRemovalListener(DebugLogger debugLogger) {
		return new LoggingRemovalListener<K, V>(debugLogger);
	}
	
	private LoggingRemovalListener(DebugLogger debugLogger) {
		this.debugLogger = Objects.requireNonNull(debugLogger);
	}

	@Override
	public void onRemoval(RemovalNotification<K, V> notification) {
		debugLogger.debugLogFormat(Level.INFO, "Removed entry with key '%s' and entry '%s' from cache - cause: '%s'", notification.getKey(), notification.getValue(), notification.getCause());
	}

}
