/*
 * Checks two adapters. The debug-property adapter reads named values from system properties, with
 * a default and an allowed range. The log-factory adapter creates debug loggers that format their
 * message and write it to the java.util.logging logger of the given class.
 */
package com.dynatrace.diagnostics.sdk.oneagent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.oneagent.common.debugproperty.api.IntDebugProperty;
import com.dynatrace.oneagent.common.logging.api.DebugLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class OneAgentDebugPropertyAdapterTest {

	@Test
	void debugPropertiesAreReadFromSystemPropertiesWithinTheirRange() {
		OneAgentDebugPropertyAdapter adapter = new OneAgentDebugPropertyAdapter();
		// The arguments are name, default 3, minimum 1 and maximum 10. With no system property
		// set, the default is returned.
		IntDebugProperty retries = adapter.getProperty("oneagent.test.retries", 3, 1, 10);
		assertEquals(3, retries.getValue());
		System.setProperty("oneagent.test.retries", "50");
		System.setProperty("oneagent.test.enabled", "true");
		try {
			// The value is read again on getValue, so a property set after creation still takes
			// effect. Its value of 50 lies above the maximum and comes back as 10.
			assertEquals(10, retries.getValue());
			assertTrue(adapter.getProperty("oneagent.test.enabled", false).getValue());
		} finally {
			System.clearProperty("oneagent.test.retries");
			System.clearProperty("oneagent.test.enabled");
		}
		// After the property is cleared in finally, the name no longer counts as an enabled
		// feature.
		assertFalse(adapter.isFeature("oneagent.test.enabled"));
	}

	@Test
	void debugLoggersWriteFormattedMessagesToTheClassLogger() {
		final List<String> messages = new ArrayList<String>();
		Logger target = Logger.getLogger(OneAgentDebugPropertyAdapterTest.class.getName());
		// Parent handlers are switched off and the level opened, so only the recording handler
		// sees records, including FINE ones that a default level would drop.
		target.setUseParentHandlers(false);
		target.setLevel(Level.ALL);
		target.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				messages.add(record.getLevel() + " " + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		DebugLogger logger = new OneAgentLogFactoryAdapter().createDebugLogger("agent", OneAgentDebugPropertyAdapterTest.class);
		logger.debug("%d paths sent", 12);
		// The record's message already holds the formatted text, with %d filled by 12, and debug
		// is logged at FINE.
		assertEquals("FINE 12 paths sent", messages.get(0));
	}
}
