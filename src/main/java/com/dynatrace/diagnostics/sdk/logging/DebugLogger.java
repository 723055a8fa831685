package com.dynatrace.diagnostics.sdk.logging;

import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.modern.DebugFlagUtils.DebugFlag;
import com.dynatrace.diagnostics.util.modern.logging.LoggerFactory;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wraps and extends a logger. 
 */
public class DebugLogger {

	/**
	 * Creates a builder to use the designated {@code logger} as
	 * backend for log debug output as long as at least one of the
	 * specified {@link DebugFlag}s is true.
	 * <p>
	 * Example:
	 * <pre>
	 * private static final Logger LOGGER = Logger.getLogger(MyClass.class.getName());
	 * private static final DebugFlag RETRY =  DebugFlagUtils.getBooleanFlag("myRetry",false);
	 * private static final DebugLogger RETRY_LOGGER =
	 *     DebugLogger
	 *         .useLogger(LOGGER)
	 *         .addDebugPrefixToAllLogOutput()
	 *         .logIfAnyDebugFlagIsActive(RETRY);
	 *
	 * // later
	 * RETRY_LOGGER.debugLogMerge(Level.SEVERE, Messages.RETRY_1 , tryCount, result);
	 * // This will log debug output only if the following VM argument is set:
	 * // -DmyRetry=true
	 * </pre>
	 *
	 * @param logger The logger to use;
	 *               must not be {@code null}.
	 */
	public static DebugLoggerBuilder useLogger(Logger logger) {
		return DebugLoggerBuilder.of(logger);
	}

	/**
	 * Same as {@link #useLogger(Logger)} but uses
	 * a {@link Logger} with the currently used class name
	 * as name.
	 *
	 * @see #useLogger(Logger)
	 */
	public static DebugLoggerBuilder useLoggerOfThisClass() {
		// The logger is named after the calling class, the first one on the stack outside DebugLogger.
		Logger logger = LoggerFactory.makeWhileIgnoring(DebugLogger.class.getName());
		return DebugLoggerBuilder.of(logger);
	}

	/**
	 * See also {@link LoggerFactory} and {@link DebugLoggerBuilder}.
	 */
	DebugLogger(Logger logger, boolean prefixEnabled, DebugLogPredicate predicate, Iterable<DebugFlag> debugFlags) {
		super();
		// All collaborators are checked here, so a null logger from the builder fails at build
		// time rather than on first log.
		this.logger = Objects.requireNonNull(logger);
		this.predicate = Objects.requireNonNull(predicate);
		this.debugFlags = Objects.requireNonNull(debugFlags);
		this.prefixEnabled = prefixEnabled;
	}

	private final Logger logger;
	private final DebugLogPredicate predicate;
	private final Iterable<DebugFlag> debugFlags;
	private boolean prefixEnabled;
	private static final String DEBUG_PREFIX = "[DEBUG] ";

	/**
	 * This is like the methods of {@link Logger java.util.logging.Logger},
	 * with the difference that the text is only logged if one of the specified
	 * debug flags is active.
	 *
	 * @param level The log level.
	 * @param msg The message to log.
	 */
	public void debugLog(Level level, String msg) {
		if (!isLoggable(level)) {
			return;
		}
		logWithCaller(level, msg, null);
	}

	/**
	 * Like {@link #debugLog(Level, String)}, with a throwable logged along.
	 */
	public void debugLog(Level level, String msg, Throwable thrown) {
		if (!isLoggable(level)) {
			return;
		}
		logWithCaller(level, msg, thrown);
	}

	/**
	 * Same as {@link #debugLog(Level, String)} with {@link Level#INFO}.
	 */
	public void info(String msg) {
		debugLog(Level.INFO, msg);
	}

	/**
	 * This is like {@link com.dynatrace.diagnostics.sdk.ui.utils.TextUtils#merge(String, Object[])},
	 * followed by the behavior of {@link Logger#logp(Level, String, String, String) java.util.logging.Logger.logp}.
	 * The only difference is that log output is only actually created if one of the
	 * configured {@link DebugFlag}s is active.
	 *
	 * @param level The log level.
	 * @param msg   The message to log.
	 * @param msgParams msg parameters. They will be passed to
	 *                  {@link TextUtils#merge(String, Object[])}.
	 */
	public void debugLogMerge(Level level, String msg, Object... msgParams) {
		// Checked before merging, so disabled debug output costs no string building.
		if (!isLoggable(level)) {
			return;
		}
		logWithCaller(level, TextUtils.merge(msg, msgParams), null);
	}

	/**
	 * This is like {@link String#format(String, Object...) String.format},
	 * followed by the behavior of {@link Logger#logp(Level, String, String, String) java.util.logging.Logger.logp}.
	 * The only difference is that log output is only actually created if one of the
	 * configured {@link DebugFlag}s is active.
	 *
	 * @param level The log level.
	 * @param format The format string of the log message according to {@link String#format(String, Object...)}.
	 * @param formatParams Format params. They will be passed to
	 *                     {@link String#format(String, Object...)}.
	 */
	public void debugLogFormat(Level level, String format, Object... formatParams) {
		// Checked before formatting, so a bad format string only throws when the output is
		// enabled.
		if (!isLoggable(level)) {
			return;
		}
		logWithCaller(level, String.format(format, formatParams), null);
	}

	/**
	 * The caller's class and method are passed to logp explicitly, because automatic caller
	 * inference would report this wrapper instead.
	 */
	private void logWithCaller(Level level, String msg, Throwable thrown) {
		StackTraceElement caller = findCallerElement();
		String className = caller.getClassName();
		String methodName = caller.getMethodName();
		String prefixedMsg;
		if (prefixEnabled) {
			// The prefix is added after merge or format, so placeholders in the prefix are never
			// interpreted.
			prefixedMsg = DEBUG_PREFIX + msg;
		} else {
			prefixedMsg = msg;
		}

		logger.logp(level, className, methodName, prefixedMsg, thrown);
	}

	/**
	 * See {@link Logger#isLoggable(Level) Logger.isLoggable}.
	 * The only difference is that at least one of the configured
	 * {@link DebugFlag}s need to be active in order to return {@code true}.
	 */
	public boolean isLoggable(Level level) {
		// The level check runs first and is cheap; the flags are only read when the level is
		// enabled.
		return logger.isLoggable(level) && predicate.isLoggable(debugFlags);
	}

	private StackTraceElement findCallerElement() {
		final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

		for (StackTraceElement stackTraceElement : stackTrace) {
			String className = stackTraceElement.getClassName();
			// Skips frames of this class and of Thread, because getStackTrace itself appears as a
			// Thread frame at the top.
			if (!className.equals(getClass().getName()) &&
					!className.equals(Thread.class.getName())) {
				return stackTraceElement;
			}
		}

		// Only reached if every frame is this class or Thread; logWithCaller would then fail with
		// a NullPointerException.
		return null;
	}

}
