package com.dynatrace.diagnostics.sdk.logging;

import com.dynatrace.diagnostics.util.modern.logging.LoggerFactory;
import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wrapping an ordinary java {@link Logger} and adding throttler functionality. The same messages will be suppressed within
 * some time if their level is not higher than {@link ThrottlingLoggerBuilder#throttleUpToLevel(java.util.logging.Level)}.
 * <p>
 * See {@link ThrottlingLoggerBuilder} for configuration.
 * <p>
 * In order to create an instance use method {@link #usingLogger(Logger)}.
 * A typical usage could be:
 * 
 * <pre>
 * <code>
 * ThrottlingLogger throttlingLogger = ThrottlingLogger.usingLogger(logger)
 * 		.throttleInterval(10, TimeUnit.MINUTES)
 * 		.consideredMessages(10)
 * 		.throttleUpToLevel(Level.INFO)
 * 		.create();
 * </code>
 * </pre>
 * 
 */
public class ThrottlingLogger
{

	/**
	 * LOG bypasses the cache, NOT_LOG drops the message, THROTTLE logs it once with the
	 * suppression suffix and records it in the cache.
	 */
	private static enum LogStatus
	{
		LOG, NOT_LOG, THROTTLE
	}

	private final Logger logger;
	private final Cache<String, Boolean> cache;
	private final String suffix;
	private final Level maxThrottledLevel;

	public static ThrottlingLoggerBuilder useLoggerOfThisClass()
	{
		Logger loggerOfThisClass = LoggerFactory.makeWhileIgnoring(ThrottlingLogger.class);
		return usingLogger(loggerOfThisClass);
	}

	public static ThrottlingLoggerBuilder usingLogger(Logger logger)
	{
		return new ThrottlingLoggerBuilder(logger);
	}

	ThrottlingLogger(Logger logger, long keepThrottledTime, TimeUnit timeUnit, int maxCacheSize, Level maxThrottledLevel)
	{
		this.logger = Objects.requireNonNull(logger);
		Objects.requireNonNull(maxThrottledLevel);
		// OFF is rejected because its int value is the highest of all levels, so throttling "up to
		// OFF" would throttle everything and no level could ever bypass the cache.
		Preconditions.checkArgument(Level.OFF.intValue() != maxThrottledLevel.intValue(), "The log level 'OFF' is not allowed");
		this.maxThrottledLevel = maxThrottledLevel;

		// For example 10 and MINUTES give " [log message will be suppressed for 10 minutes]".
		suffix = String.format(" [log message will be suppressed for %s %s]", keepThrottledTime, timeUnit.name().toLowerCase(Locale.ENGLISH));
		// Entries expire a fixed time after being written, not after last access, so a repeatedly
		// hit template is logged again once per interval.
		cache = CacheBuilder.newBuilder()
							.maximumSize(maxCacheSize)
							.expireAfterWrite(keepThrottledTime, timeUnit)
							.build();
	}

	/** Logs the message according to the given status; a <code>null</code> status is determined here. */
	private void logMessage(Level level, String messageTemplate, Throwable t, Object[] arguments, LogStatus logStatus)
	{
		// Callers that already computed the status pass it in, so the cache is consulted only once
		// per call and a THROTTLE decision is not undone by a second lookup.
		LogStatus finalLogStatus = (logStatus == null) ? getLogStatus(level, messageTemplate) : logStatus;
		switch (finalLogStatus)
		{
			case NOT_LOG:
				// Do not do anything
				break;

			case LOG:
				formatAndLog(level, messageTemplate, t, arguments);
				break;

			case THROTTLE:
				// The cache entry is written before logging, so the same template is suppressed
				// until it expires after the configured interval or is evicted by the size limit.
				cache.put(messageTemplate, Boolean.TRUE);
				String logMessage = withSuffix(messageTemplate);
				formatAndLog(level, logMessage, t, arguments);

				break;

			default:
				assert false : String.format("Log status '%s' is not supported", finalLogStatus);
				break;
		}
	}

	/**
	 * Order matters: levels above the throttled maximum are logged without checking isLoggable
	 * here, and the cache is keyed by the unformatted template, so calls with different arguments
	 * share one throttle slot.
	 */
	private LogStatus getLogStatus(Level level, String message)
	{
		// It is of higher level than the maximum throttled level, log it
		if (level.intValue() > this.maxThrottledLevel.intValue())
		{
			return LogStatus.LOG;
		}
		// == check if its enabled ==
		if (!logger.isLoggable(level))
		{
			return LogStatus.NOT_LOG;
		}

		// Any present entry means the template was logged within the interval; an evicted or
		// expired entry lets the message through again with the suffix.
		Boolean atLeastLoggedOnce = this.cache.getIfPresent(message);
		if (atLeastLoggedOnce == null)
		{
			return LogStatus.THROTTLE;
		} else
		{
			return LogStatus.NOT_LOG;
		}
	}

	private void formatAndLog(Level level, String messageTemplate, Throwable t, Object[] arguments)
	{
		// A null argument array skips String.format, so templates passed through log/info/severe
		// may contain a literal '%' without failing.
		String message = arguments == null ? messageTemplate : String.format(messageTemplate, arguments);

		// The logger name is passed as source class and no source method is given
		logger.logp(level, logger.getName(), null, message, t);
	}

	private String withSuffix(String message)
	{
		return message + suffix;
	}

	/**
	 * See {@link Logger#log(Level, String)}
	 */
	public void log(Level level, String messageTemplate)
	{
		logMessage(level, messageTemplate, null, null, null);
	}

	/**
	 * See {@link Logger#log(Level, String, Throwable)}
	 */
	public void log(Level level, String messageTemplate, Throwable t)
	{
		logMessage(level, messageTemplate, t, null, null);
	}

	/**
	 * See {@link Logger#info(String)}
	 */
	public void info(String messageTemplate)
	{
		log(Level.INFO, messageTemplate);
	}

	/**
	 * See {@link Logger#severe(String)}
	 */
	public void severe(String messageTemplate)
	{
		log(Level.SEVERE, messageTemplate);
	}

	/**
	 * See {@link Logger#warning(String)}
	 */
	public void warning(String messageTemplate)
	{
		log(Level.WARNING, messageTemplate);
	}

	/**
	 * See {@link Logger#fine(String)}
	 */
	public void fine(String messageTemplate)
	{
		log(Level.FINE, messageTemplate);
	}

	/**
	 * Package-private hook that adds a handler to the wrapped logger, bypassing throttling.
	 */
	void addHandler(Handler handler)
	{
		logger.addHandler(handler);
	}

	/**
	 * See {@link Logger#isLoggable(Level)}
	 */
	public boolean isLoggable(Level level)
	{
		return logger.isLoggable(level);
	}

	/**
	 * A variant of {@link Logger#log(Level, String, Object[])} with an arbitrary number of arguments.
	 */
	public void logFormat(Level level, String messageTemplate, Object... arguments)
	{
		logFormat(level, (Throwable) null, messageTemplate, arguments);
	}

	/**
	 * A variant of {@link Logger#log(Level, String, Throwable)} with arguments
	 * <p>
	 * This version of the {@code #logMessage} is encouraged to be used in cases where an exception is passed.
	 */
	public void logFormat(Level level, Throwable t, String messageTemplate, Object... arguments)
	{
		// Only checked with assertions enabled; without them an empty array still goes through
		// String.format.
		assert arguments.length > 0 : "Only use this method if you have indeed arguments that need to be formatted";
		logMessage(level, messageTemplate, t, arguments, null);
	}

	/**
	 * A variant of {@link Logger#log(Level, String, Object)} with lazy-evaluation of objects. If the logging is not possible, arguments are not evaluated
	 * and the message is not shown.
	 */
	public void logFormat(Level level, String messageTemplate, Object arg1)
	{
		// The status is computed before the argument array is built, so a suppressed or disabled
		// message allocates nothing and boxes no primitives.
		LogStatus logStatus = getLogStatus(level, messageTemplate);

		if (logStatus == LogStatus.NOT_LOG)
		{
			return;
		}

		// == Log message ==
		Object[] arguments = new Object[] { arg1 };
		logMessage(level, messageTemplate, null, arguments, logStatus);
	}

	/**
	 * A variant of {@link Logger#log(Level, String, Object)} with lazy-evaluation of objects. If the logging is not possible, arguments are not
	 * evaluated and the message is not shown.
	 */
	public void logFormat(Level level, String messageTemplate, Object arg1, Object arg2)
	{
		LogStatus logStatus = getLogStatus(level, messageTemplate);

		if (logStatus == LogStatus.NOT_LOG)
		{
			return;
		}

		// == Log message ==
		Object[] arguments = new Object[] { arg1, arg2 };
		logMessage(level, messageTemplate, null, arguments, logStatus);
	}

	/**
	 * A variant of {@link Logger#log(Level, String, Object)} with lazy-evaluation of objects. If the logging is not possible, arguments are not
	 * evaluated and the message is not shown.
	 */
	public void logFormat(Level level, String messageTemplate, Object arg1, Object arg2, Object arg3)
	{
		LogStatus logStatus = getLogStatus(level, messageTemplate);

		if (logStatus == LogStatus.NOT_LOG)
		{
			return;
		}

		// == Log message ==
		Object[] arguments = new Object[] { arg1, arg2, arg3 };
		logMessage(level, messageTemplate, null, arguments, logStatus);
	}

	/**
	 * A variant of {@link #logFormat(Level, String, Object)} with lazy-evaluation of long. If the logging is not possible, arguments are not evaluated and
	 * the message is not shown.
	 */
	public void logFormat(Level level, String messageTemplate, long arg)
	{
		LogStatus logStatus = getLogStatus(level, messageTemplate);

		if (logStatus == LogStatus.NOT_LOG)
		{
			return;
		}

		// == Log message ==
		Object[] arguments = new Object[] { arg };
		logMessage(level, messageTemplate, null, arguments, logStatus);
	}

	/**
	 * A variant of {@link #logFormat(Level, String, long)} with lazy-evaluation of a series of longs. If the logging is not possible, arguments are not
	 * evaluated and the message is not shown.
	 */
	public void logFormat(Level level, String messageTemplate, long arg1, long arg2)
	{
		LogStatus logStatus = getLogStatus(level, messageTemplate);

		if (logStatus == LogStatus.NOT_LOG)
		{
			return;
		}

		// == Log message ==
		Object[] arguments = new Object[] { arg1, arg2 };
		logMessage(level, messageTemplate, null, arguments, logStatus);
	}

	/**
	 * A variant of {@link #logFormat(Level, String, Object)} with lazy-evaluation of a double. If the logging is not possible, arguments are not
	 * evaluated and the message is not shown.
	 */
	public void logFormat(Level level, String messageTemplate, double arg1)
	{
		LogStatus logStatus = getLogStatus(level, messageTemplate);

		if (logStatus == LogStatus.NOT_LOG)
		{
			return;
		}

		// == Log message ==
		Object[] arguments = new Object[] { arg1 };
		logMessage(level, messageTemplate, null, arguments, logStatus);
	}

	/**
	 * A variant of {@link #logFormat(Level, String, double)} with lazy-evaluation of a series of doubles. If the logging is not possible, arguments are not
	 * evaluated and the message is not shown.
	 */
	public void logFormat(Level level, String messageTemplate, double arg1, double arg2)
	{
		LogStatus logStatus = getLogStatus(level, messageTemplate);

		if (logStatus == LogStatus.NOT_LOG)
		{
			return;
		}

		// == Log message ==
		Object[] arguments = new Object[] { arg1, arg2 };
		logMessage(level, messageTemplate, null, arguments, logStatus);
	}
}
