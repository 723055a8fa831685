package com.dynatrace.diagnostics.util.modern.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Writes a record on one line: "yyyy-MM-dd HH:mm:ss.SSS LEVEL [prefix] logger: message", followed
 * by the stack trace of an attached throwable.
 */
public class SingleLineFormatter extends Formatter {

	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	@Override
	public synchronized String format(LogRecord record) {
		StringBuilder sb = new StringBuilder(128);
		// The time is shown in the default time zone of the JVM.
		sb.append(dateFormat.format(new Date(record.getMillis()))).append(' ');
		sb.append(record.getLevel().getName()).append(" [");
		addPrefix(sb);
		sb.append("] ").append(record.getLoggerName()).append(": ").append(formatMessage(record));
		sb.append(System.lineSeparator());
		if (record.getThrown() != null) {
			StringWriter trace = new StringWriter();
			// The trace follows the line separator, so it starts on a line of its own.
			record.getThrown().printStackTrace(new PrintWriter(trace));
			sb.append(trace);
		}
		return sb.toString();
	}

	/** Subclasses add what marks the record's source, e.g. the task; this one adds the thread name. */
	public void addPrefix(StringBuilder sb) {
		sb.append(Thread.currentThread().getName());
	}
}
