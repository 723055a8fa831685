/*
 * Checks message suppression and debug-flag gating in the logging helpers. Records are captured by
 * a handler attached to a named java.util.logging logger.
 */
package com.dynatrace.diagnostics.sdk.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class ThrottledLoggerTest {

	/**
	 * Attaches a capturing handler to the named logger and turns off parent handlers, so records
	 * stay out of the console. The returned list fills as records arrive.
	 */
	private static List<LogRecord> recordsOf(String loggerName) {
		final List<LogRecord> records = new ArrayList<LogRecord>();
		Logger target = Logger.getLogger(loggerName);
		target.setUseParentHandlers(false);
		target.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				records.add(record);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		return records;
	}

	@Test
	void repeatedMessagesUpToTheThrottledLevelAreLoggedOnce() {
		List<LogRecord> records = recordsOf("throttled.test");
		// Throttling up to WARNING makes the repeated warning log once with a suppression note,
		// while SEVERE is above that level and logs both times. That gives 1 + 2 = 3 records, with
		// the last one SEVERE.
		Logger logger = ThrottledLogger.builder("throttled.test").throttle(Level.WARNING).build();
		logger.log(Level.WARNING, "mode x not supported");
		logger.log(Level.WARNING, "mode x not supported");
		logger.severe("broken");
		logger.severe("broken");
		assertEquals(3, records.size());
		assertTrue(records.get(0).getMessage().startsWith("mode x not supported [log message will be suppressed"));
		assertEquals(Level.SEVERE, records.get(2).getLevel());
	}

	@Test
	void debugLoggerWritesOnlyWhileItsFlagIsSet() {
		List<LogRecord> records = recordsOf("debug.logger.test");
		// The debug logger writes only while the system property "debug.logger.test.flag" is set,
		// so "hidden" is dropped.
		DebugLogger debugLogger = DebugLogger.useLogger(Logger.getLogger("debug.logger.test"))
			.logIfAnyDebugFlagIsActive("debug.logger.test.flag");
		debugLogger.info("hidden");
		System.setProperty("debug.logger.test.flag", "true");
		try {
			debugLogger.info("shown");
			// The cause passed with a message must arrive as the record's thrown value.
			debugLogger.debugLog(Level.WARNING, "with cause", new IllegalStateException());
		} finally {
			// The property is cleared in finally so it cannot affect later tests in the same JVM.
			System.clearProperty("debug.logger.test.flag");
		}
		assertEquals(2, records.size());
		assertEquals("shown", records.get(0).getMessage());
		assertTrue(records.get(1).getThrown() instanceof IllegalStateException);
	}
}
