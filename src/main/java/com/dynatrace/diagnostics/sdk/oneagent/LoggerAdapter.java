/*
 * Lets the agent logging API write to java.util.logging. Each call builds its text with
 * String.format from the message and parameters, then logs it at the matching JUL level, with
 * debug mapped to FINE.
 */
package com.dynatrace.diagnostics.sdk.oneagent;

import com.dynatrace.oneagent.common.logging.api.DebugLogger;
import com.dynatrace.oneagent.common.logging.api.Logger;

import java.util.Objects;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

class LoggerAdapter implements DebugLogger, Logger {

	private final java.util.logging.Logger delegate;

	LoggerAdapter(@Nonnull java.util.logging.Logger logger) {
		// A null logger is rejected here with a NullPointerException, so delegate is never null.
		delegate = Objects.requireNonNull(logger);
	}

	@Override
	public boolean isInfoEnabled() {
		return delegate.isLoggable(java.util.logging.Level.INFO);
	}

	@Override
	public void info(@Nonnull String message, @CheckForNull Object ... messageParams) {
		// The message is a format string, so a literal percent sign must be written as "%%".
		delegate.log(java.util.logging.Level.INFO, String.format(message, messageParams));
	}

	@Override
	public boolean isWarningEnabled() {
		return delegate.isLoggable(java.util.logging.Level.WARNING);
	}

	@Override
	public void warning(@Nonnull String message, @CheckForNull Object ... messageParams) {
		delegate.log(java.util.logging.Level.WARNING, String.format(message, messageParams));
	}

	@Override
	public void warning(Throwable t, @Nonnull String message, @CheckForNull Object ... messageParams) {
		delegate.log(java.util.logging.Level.WARNING, String.format(message, messageParams), t);
	}

	@Override
	public boolean isSevereEnabled() {
		return delegate.isLoggable(java.util.logging.Level.SEVERE);
	}

	@Override
	public void severe(@Nonnull String message, @CheckForNull Object ... messageParams) {
		delegate.log(java.util.logging.Level.SEVERE, String.format(message, messageParams));
	}

	@Override
	public void severe(Throwable t, @Nonnull String message, @CheckForNull Object ... messageParams) {
		delegate.log(java.util.logging.Level.SEVERE, String.format(message, messageParams), t);
	}

	@Override
	public boolean isDebugLoggable() {
		// Always false, and enableDebugLog ignores its argument, yet debug() still passes records
		// to the delegate at FINE, where the JUL logger's own level decides whether they appear.
		return false;
	}

	@Override
	public void enableDebugLog(boolean isEnabled) {
	}

	@Override
	public void debug(@Nonnull String message, @CheckForNull Object ... messageParams) {
		delegate.log(java.util.logging.Level.FINE, String.format(message, messageParams));
	}

	@Override
	public void debug(@Nonnull Throwable t, @Nonnull String message, @CheckForNull Object ... messageParams) {
		delegate.log(java.util.logging.Level.FINE, String.format(message, messageParams), t);
	}

}
