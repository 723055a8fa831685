package com.dynatrace.diagnostics.sdk.logging;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * A plain {@link Logger} that writes through a {@link ThrottlingLogger}: a message up to the
 * throttled level is logged once and then suppressed for {@link #THROTTLE_MINUTES} minutes.
 */
public final class ThrottledLogger extends Logger {

	static final long THROTTLE_MINUTES = 10;
	static final int CONSIDERED_MESSAGES = 100;

	private final Logger target;
	private final ThrottlingLogger throttlingLogger;

	private ThrottledLogger(String name, Level maxThrottledLevel) {
		// Created directly, so this instance is not registered with the LogManager.
		super(name, null);
		// Records go to the regular logger of the same name, which also decides the levels.
		target = Logger.getLogger(name);
		setParent(target);
		throttlingLogger = ThrottlingLogger.usingLogger(target).throttleInterval(THROTTLE_MINUTES, TimeUnit.MINUTES)
			.consideredMessages(CONSIDERED_MESSAGES).throttleUpToLevel(maxThrottledLevel).create();
	}

	public static Builder builder(String name) {
		return new Builder(name);
	}

	@Override
	public boolean isLoggable(Level level) {
		// Loggability follows the target, not this logger's own level.
		return target.isLoggable(level);
	}

	@Override
	public void log(LogRecord record) {
		// Parameters and localization are merged into the text here, because only the text and the
		// thrown exception go on.
		throttlingLogger.log(record.getLevel(), new SimpleFormatter().formatMessage(record), record.getThrown());
	}

	public static final class Builder {

		private final String name;
		/**
		 * By default INFO and finer levels are throttled.
		 */
		private Level maxThrottledLevel = Level.INFO;

		private Builder(String name) {
			this.name = name;
		}

		/**
		 * Throttles messages up to (and including) the given level.
		 */
		public Builder throttle(Level level) {
			maxThrottledLevel = level;
			return this;
		}

		public Logger build() {
			// Each build gets its own throttling state. Two builds for one name throttle
			// independently.
			return new ThrottledLogger(name, maxThrottledLevel);
		}
	}
}
