package com.dynatrace.diagnostics.util;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Formats stack traces for logs and messages.
 */
public final class ExceptionHelper {

	private ExceptionHelper() {
	}

	/**
	 * @return the stack trace as {@link Throwable#printStackTrace()} prints it, with causes
	 */
	public static String stackTraceToString(Throwable t) {
		return ExceptionUtils.getStackTrace(t);
	}

	/**
	 * @return one line for each element, as in a printed stack trace
	 */
	public static String stackTraceToString(StackTraceElement[] stackTrace) {
		StringBuilder sb = new StringBuilder();
		for (StackTraceElement element : stackTrace) {
			// Each element on its own line after a tab and "at "; an empty array gives an empty
			// string.
			sb.append("\tat ").append(element).append(System.lineSeparator());
		}
		return sb.toString();
	}
}
