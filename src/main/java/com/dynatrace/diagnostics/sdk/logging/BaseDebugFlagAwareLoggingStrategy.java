/*
 * Gates debug log calls on both the logger's level and a debug filter, then writes through
 * Logger.logp with the class and method of the code that asked to log, so records name that caller
 * rather than the logger or this strategy. Each public entry point runs shouldSkip first, so
 * merging or formatting the message happens only for records that will be written.
 */
package com.dynatrace.diagnostics.sdk.logging;

import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.Validate;

class BaseDebugFlagAwareLoggingStrategy implements DebugFlagAwareLoggingStrategy {

    private volatile DebugFlagAwareLoggerBuilder.DebugFilter filter;

    BaseDebugFlagAwareLoggingStrategy(DebugFlagAwareLoggerBuilder.DebugFilter filter) {
        // Validate.notNull throws for a null filter, so shouldSkip can call the filter without a
        // null check.
        this.filter = Validate.notNull(filter);
    }

    @Override
    public void debugLog(Logger logger, Level level, String message) {
        logWithCaller(logger, level, message, null);
    }

    private void logWithCaller(Logger logger, Level level, String message, Throwable throwable) {
        if (shouldSkip(logger, level)) {
            return;
        }
        // Frames of this class, Thread and the logger's class are skipped: when Foo.bar calls a
        // FallbackLogger's debugLog, the stack reads getStackTrace, findCallerFrame,
        // logWithCaller, debugLog here, FallbackLogger.debugLog, Foo.bar, so Foo.bar is picked.
        StackTraceElement caller = findCallerFrame(logger.getClass());
        logger.logp(level, caller.getClassName(), caller.getMethodName(), message, throwable);
    }

    @Override
    public void debugLogMerge(Logger logger, Level level, String message, Object... params) {
        if (shouldSkip(logger, level)) {
            return;
        }
        StackTraceElement caller = findCallerFrame(logger.getClass());
        logger.logp(level, caller.getClassName(), caller.getMethodName(), TextUtils.merge(message, params));
    }

    @Override
    public void debugLogFormat(Logger logger, Level level, String message, Object... params) {
        if (shouldSkip(logger, level)) {
            return;
        }
        StackTraceElement caller = findCallerFrame(logger.getClass());
        logger.logp(level, caller.getClassName(), caller.getMethodName(), String.format(message, params));
    }

    /**
     * Returns true if the level is not loggable for the logger or the filter rejects the message.
     */
    private boolean shouldSkip(Logger logger, Level level) {
        // The level is tested first, so the filter, which may read several flags, runs only when
        // the level is enabled.
        return !logger.isLoggable(level) || !filter.call();
    }

    /**
     * Gets first stack frame whose class is neither this class, {@link Thread} nor the logger's class.
     */
    private static StackTraceElement findCallerFrame(Class<? extends Logger> loggerClass) {
        final StackTraceElement[] stk = Thread.currentThread().getStackTrace();
        StackTraceElement result = null;
        for (StackTraceElement element : stk) {
            String className = element.getClassName();
            if (className.equals(BaseDebugFlagAwareLoggingStrategy.class.getName())
                || className.equals(Thread.class.getName())
                || className.equals(loggerClass.getName())) {
                continue;
            }
            result = element;
            break;
        }
        return result;
    }

}
