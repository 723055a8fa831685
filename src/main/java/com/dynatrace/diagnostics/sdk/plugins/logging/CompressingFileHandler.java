/*
 * A rotating file handler that collapses repeats of the same message for each combination of
 * logger name, task label and level. Each key remembers the last message written. An identical
 * message arriving within 15 minutes of that message's first write is only counted. A different
 * message, or one arriving after the window, replaces the entry and is written, preceded by a
 * summary line whenever repeats were counted. The task label comes from the handler's formatter,
 * which must be a PluginLogFormatter, or publish throws ClassCastException.
 */
package com.dynatrace.diagnostics.sdk.plugins.logging;

import java.io.IOException;
import java.util.HashMap;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class CompressingFileHandler extends FileHandler {
	/**
	 * The window is measured from the first write, not from the latest repeat, so a message
	 * repeated every second is still written again about once every 15 minutes.
	 */
	private static final long SUPPRESS_WINDOW_MS = 1000 * 60 * 15; // 15 minutes

	private HashMap<LogKey, SuppressedLogRecord> lastRecords = new HashMap<>();

	public CompressingFileHandler(String pattern, int limit, int count, boolean append) throws IOException, SecurityException {
		super(pattern, limit, count, append);
	}

	@Override
	public synchronized void publish(LogRecord record) {
		PluginLogFormatter formatter = (PluginLogFormatter) getFormatter();

		String loggerName = record.getLoggerName();
		String taskLabel = formatter.getLabel();

		// The label is read from the publishing thread's formatter state, so the same logger
		// running under different task labels is tracked separately.
		LogKey mapKey = new LogKey(loggerName, taskLabel, record.getLevel());

		SuppressedLogRecord recentRecord = this.lastRecords.get(mapKey);

		if (recentRecord == null) {
			this.lastRecords.put(mapKey, new SuppressedLogRecord(record.getMessage()));
			super.publish(record);
		} else if ((!recentRecord.isExpired()) && (recentRecord.getMessage().equals(record.getMessage()))) {
			recentRecord.incrementRepeatCount();
		} else {
			this.lastRecords.put(mapKey, new SuppressedLogRecord(record.getMessage()));
			if (recentRecord.getRepeatCount() > 0L) {
				// Example: the same message published four times within the window gives one write
				// and three counts, and the next different message is preceded by "Previous
				// message was repeated 3 times."
				LogRecord newRecord = new LogRecord(record.getLevel(), "Previous message was repeated " + recentRecord.getRepeatCount() + " times.");

				// The summary takes the current record's level and logger name, so the same key
				// and handler filtering apply to it.
				newRecord.setLoggerName(record.getLoggerName());
				super.publish(newRecord);
			}
			super.publish(record);
		}
	}

	private static class SuppressedLogRecord {
		private String message = null;

		private long repeatCount = 0L;

		private long firstTime = System.currentTimeMillis();

		private SuppressedLogRecord(String message) {
			this.message = message;
		}

		private String getMessage() {
			return this.message;
		}

		private long getRepeatCount() {
			return this.repeatCount;
		}

		private void incrementRepeatCount() {
			this.repeatCount += 1L;
		}

		public String toString() {
			return this.message + " (" + this.repeatCount + "x)";
		}

		private boolean isExpired() {
			return this.firstTime + SUPPRESS_WINDOW_MS < System.currentTimeMillis();
		}
	}

	/**
	 * Composite map key whose equals and hashCode both accept null parts, so records with a null
	 * logger name or label still group together.
	 */
	private static class LogKey {
		private String loggerName;
		private String label;
		private Level level;

		LogKey(String loggerName, String label, Level level) {
			this.loggerName = loggerName;
			this.label = label;
			this.level = level;
		}

		public boolean equals(Object o) {
			if (this == o)
				return true;
			if ((o == null) || (getClass() != o.getClass()))
				return false;

			LogKey logKey = (LogKey) o;

			if (this.label != null ? !this.label.equals(logKey.label) : logKey.label != null)
				return false;
			if (this.level != null ? !this.level.equals(logKey.level) : logKey.level != null)
				return false;
			if (this.loggerName != null ? !this.loggerName.equals(logKey.loggerName) : logKey.loggerName != null)
				return false;

			return true;
		}

		public int hashCode() {
			int result = this.loggerName != null ? this.loggerName.hashCode() : 0;
			result = 31 * result + (this.label != null ? this.label.hashCode() : 0);
			result = 31 * result + (this.level != null ? this.level.hashCode() : 0);
			return result;
		}
	}
}
