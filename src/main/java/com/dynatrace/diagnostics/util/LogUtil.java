package com.dynatrace.diagnostics.util;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logging helpers.
 */
public final class LogUtil {

	/** the least time between two messages logged with the same throttle */
	static final long THROTTLE_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(10);

	private LogUtil() {
	}

	/**
	 * Logs the message unless a message was logged with the same throttle within the last 10 minutes.
	 *
	 * @param logger the logger
	 * @param level the level
	 * @param lastLogTime the throttle: the time (ms since the epoch) the last message was logged with it, 0 for never
	 * @param message the message
	 * @return whether the message was logged
	 */
	public static boolean logThrottledErrorMessage(Logger logger, Level level, AtomicLong lastLogTime, String message) {
		long now = TimeProvider.currentTimeMillis();
		long last = lastLogTime.get();
		// A lastLogTime of 0 always passes the time check. Of concurrent callers only the one
		// whose compareAndSet wins logs; the others return false.
		if (last != 0 && now - last < THROTTLE_INTERVAL_MILLIS || !lastLogTime.compareAndSet(last, now)) {
			return false;
		}
		logger.log(level, message);
		return true;
	}
}
