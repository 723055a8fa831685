package com.dynatrace.diagnostics.util.modern.logging;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.ConsoleHandler;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Loggers for code that runs before logging is set up.
 */
public final class RootLogger {

	private static final int DEFAULT_BUFFER_SIZE = 100;

	private RootLogger() {
	}

	public static Logger createBufferedLogger(String name) {
		return createBufferedLogger(name, DEFAULT_BUFFER_SIZE);
	}

	/**
	 * A logger that keeps its last <code>bufferSize</code> records while neither it nor its parents
	 * have a handler, and publishes them first once a handler is there. A logger already known under
	 * the name is returned as it is.
	 */
	public static Logger createBufferedLogger(String name, int bufferSize) {
		LogManager manager = LogManager.getLogManager();
		Logger logger = new BufferedLogger(name, bufferSize);
		// addLogger refuses a name already registered. The existing logger returned then need not
		// buffer.
		return manager.addLogger(logger) ? logger : manager.getLogger(name);
	}

	private static class BufferedLogger extends Logger {

		private final Deque<LogRecord> buffer = new ArrayDeque<>();
		private final int bufferSize;

		BufferedLogger(String name, int bufferSize) {
			super(name, null);
			this.bufferSize = bufferSize;
		}

		@Override
		public void log(LogRecord record) {
			// Records below the level are dropped and never buffered.
			if (!isLoggable(record.getLevel())) {
				return;
			}
			synchronized (buffer) {
				if (!hasHandler()) {
					// A full buffer drops its oldest record, so with size 100 the last 100 remain.
					if (buffer.size() >= bufferSize) {
						buffer.pollFirst();
					}
					buffer.addLast(record);
					return;
				}
				// Buffered records go out first, under the lock, so they keep their order ahead of
				// the new record.
				while (!buffer.isEmpty()) {
					super.log(buffer.pollFirst());
				}
			}
			super.log(record);
		}

		private boolean hasHandler() {
			// Climbs to a parent only while records would be passed on to the parent's handlers.
			for (Logger logger = this; logger != null; logger = logger.getUseParentHandlers() ? logger.getParent() : null) {
				if (logger.getHandlers().length > 0) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * A console handler that writes to System.out instead of System.err.
	 */
	public static class SysoutHandler extends ConsoleHandler {

		@Override
		public synchronized void publish(LogRecord record) {
			if (isLoggable(record)) {
				System.out.print(getFormatter().format(record));
				System.out.flush();
			}
		}
	}
}
