/*
 * Sets up the logger named "dynatrace.rootlogger." with one DelegationHandler and can reattach a
 * handler to it later. init removes every existing handler, fixes the logger level at INFO, stops
 * forwarding to parent handlers and lets a system property override the console level. update adds
 * the given handler only if it is not already attached.
 */
package com.dynatrace.diagnostics.sdk.plugins.logging;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PluginRootLogger {
	public static final String PLUGINROOTLOGGER = "dynatrace.rootlogger.";

	private static final String CONSOLE_LEVEL_PROPERTY = "com.dynatrace.diagnostics.loglevel.console";

	/**
	 * Set only by init; until then getLoggerInstance returns null.
	 */
	private static Logger logger;

	public static DelegationHandler init(int maxBytes, int maxFiles, Level consoleLevel) {
		// The property is parsed with Level.parse, so names such as "FINE" and integers such as
		// "500" are both accepted; a missing or unparsable value keeps the level passed in.
		consoleLevel = resolveLevel(consoleLevel, CONSOLE_LEVEL_PROPERTY);
		logger = Logger.getLogger(PLUGINROOTLOGGER);
		// The logger level is INFO, so FINE records never reach the handler, whatever console
		// level was chosen.
		logger.setLevel(Level.INFO);
		logger.setUseParentHandlers(false);

		// remove all handlers from the logger
		Handler[] handlers = logger.getHandlers();
		for (Handler handler : handlers) {
			logger.removeHandler(handler);
		}
		
		DelegationHandler delegationHandler = new DelegationHandler();
		delegationHandler.setConsoleLevel(consoleLevel);
		delegationHandler.setMaxBytes(maxBytes);
		delegationHandler.setMaxFiles(maxFiles);
		logger.addHandler(delegationHandler);
		return delegationHandler;
	}

	public static Logger getLoggerInstance() {
		return logger;
	}

	public static void update(DelegationHandler delegationHandler) {
		Logger logger = Logger.getLogger(PLUGINROOTLOGGER);
		logger.setUseParentHandlers(false);
		boolean shouldAddNewHandler = true;

		Handler[] handlers = logger.getHandlers();
		for (Handler h : handlers) {
			// DelegationHandler does not override equals, so this test is identity: only the very
			// same instance counts as already attached.
			if (h.equals(delegationHandler)) {
				shouldAddNewHandler = false;
			}
		}
		if (shouldAddNewHandler) {
			logger.addHandler(delegationHandler);
		}
	}

	private static Level resolveLevel(Level fallbackLevel, String propertyName) {
		String levelString = System.getProperty(propertyName);
		if (levelString == null) {
			return fallbackLevel;
		}

		try {
			return Level.parse(levelString);
		} catch (IllegalArgumentException ignored) {
			return fallbackLevel;
		}
	}
}
