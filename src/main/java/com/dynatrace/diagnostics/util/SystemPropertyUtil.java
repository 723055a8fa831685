package com.dynatrace.diagnostics.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads numeric system properties.
 */
public final class SystemPropertyUtil {

	private static final Logger logger = Logger.getLogger(SystemPropertyUtil.class.getName());

	private SystemPropertyUtil() {
	}

	/**
	 * @return the value of the property, or <code>defaultValue</code> if it is not set or no int
	 */
	public static int getIntSystemProperty(String name, int defaultValue) {
		String value = System.getProperty(name);
		if (value != null) {
			try {
				// Blanks around the number are allowed, e.g. " 42 " gives 42; "3000000000" is out
				// of int range and falls back.
				return Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				// Logged on every call that reads the bad value.
				logInvalid(name, value, defaultValue);
			}
		}
		return defaultValue;
	}

	/**
	 * @return the value of the property, or <code>defaultValue</code> if it is not set or no number
	 */
	public static float getFloatSystemProperty(String name, float defaultValue) {
		String value = System.getProperty(name);
		if (value != null) {
			try {
				// Also accepts forms such as "NaN", "Infinity", "1e3" and "2.5f".
				return Float.parseFloat(value.trim());
			} catch (NumberFormatException e) {
				logInvalid(name, value, defaultValue);
			}
		}
		return defaultValue;
	}

	/**
	 * The default is taken as Object so one message serves both int and float.
	 */
	private static void logInvalid(String name, String value, Object defaultValue) {
		logger.log(Level.WARNING, "Invalid value '" + value + "' of system property " + name + ", using " + defaultValue);
	}
}
