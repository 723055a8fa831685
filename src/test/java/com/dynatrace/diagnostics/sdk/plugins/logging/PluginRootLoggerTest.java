/*
 * Verifies that records logged on the plugin root logger pass through a delegation handler to the
 * handler registered for the key set with setKey. Records for a key with no registered handler
 * reach no recorder.
 */
package com.dynatrace.diagnostics.sdk.plugins.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class PluginRootLoggerTest {

	private static final class Recorder extends Handler {
		final List<String> messages = new ArrayList<String>();

		@Override
		public void publish(LogRecord record) {
			// Applies the handler's own level and filter, so only records it accepts are kept.
			if (isLoggable(record)) {
				messages.add(record.getMessage());
			}
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	}

	@Test
	void pluginRecordsGoToTheHandlerOfTheCurrentPlugin() {
		// Of the arguments 1024, 3 and SEVERE, the second comes back from getMaxFiles.
		DelegationHandler handler = PluginRootLogger.init(1024, 3, Level.SEVERE);
		assertEquals(3, handler.getMaxFiles());

		Recorder pluginA = new Recorder();
		handler.addHandler("plugin.a", pluginA);
		Logger root = PluginRootLogger.getLoggerInstance();
		handler.setKey("plugin.a");
		root.info("from a");
		handler.setKey("plugin.b");
		// No handler is registered for plugin.b, so this record is not recorded and pluginA keeps
		// exactly one message.
		root.info("from b");
		assertEquals(1, pluginA.messages.size());
		assertEquals("from a", pluginA.messages.get(0));
	}
}
