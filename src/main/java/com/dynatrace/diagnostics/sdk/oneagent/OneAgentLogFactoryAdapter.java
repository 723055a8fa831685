/*
 * Builds agent loggers on top of java.util.logging. Regular loggers come from RootLogger's
 * buffered logger and debug loggers from a plain JUL logger. Both are named after the class, and
 * category names are ignored. The throttled variants return the given logger unchanged, so no rate
 * limit applies.
 */
package com.dynatrace.diagnostics.sdk.oneagent;

import com.dynatrace.diagnostics.util.modern.logging.RootLogger;
import com.dynatrace.oneagent.common.logging.api.DebugLogger;
import com.dynatrace.oneagent.common.logging.api.Logger;
import com.dynatrace.oneagent.common.logging.api.LoggingFactoryAdapter;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;

public class OneAgentLogFactoryAdapter implements LoggingFactoryAdapter {

    @Override
    @Nonnull
    public Logger createLogger(@Nonnull String category, @Nonnull Class<?> clazz) {
        // The JUL logger is named after clazz; category plays no part.
        java.util.logging.Logger delegate = RootLogger.createBufferedLogger(clazz.getName());
        return new LoggerAdapter(delegate);
    }

    @Override
    @Nonnull
    public Logger createThrottledLogger(@Nonnull Logger delegate, @Nonnegative long interval, @Nonnull TimeUnit timeUnit) {
        // Interval and time unit are ignored; the delegate is returned as is.
        return delegate;
    }

    @Override
    @Nonnull
    public Logger createThrottledLogger(@Nonnull Logger delegate, @Nonnegative long interval, @Nonnull TimeUnit timeUnit, @Nonnegative int messageLimit) {
        return delegate;
    }

    @Override
    @Nonnull
    public DebugLogger createDebugLogger(@Nonnull String category, @Nonnull Class<?> clazz) {
        // A plain JUL logger, not the buffered RootLogger used by createLogger.
        java.util.logging.Logger julLogger = java.util.logging.Logger.getLogger(clazz.getName());
        return new LoggerAdapter(julLogger);
    }

    @Override
    @Nonnull
    public DebugLogger createDebugLogger(
        @Nonnull String category, @Nonnull String subCategory, @Nonnull Class<?> clazz) {
        java.util.logging.Logger julLogger = java.util.logging.Logger.getLogger(clazz.getName());
        return new LoggerAdapter(julLogger);
    }
}
