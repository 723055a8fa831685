/*
 * Handler that sends each record to a shared console handler and then to one delegate chosen by a
 * key set for the current thread. The handler registry and the key are static, so every instance
 * shares the same registry, while setKey affects only the calling thread. The file path, byte
 * limit and file count are only stored for callers; publish does not use them.
 */
package com.dynatrace.diagnostics.sdk.plugins.logging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class DelegationHandler extends Handler {
	/**
	 * Registry shared by all instances; the key "console" has a special role in publish.
	 */
	private static final Map<String, Handler> handlers = Collections.synchronizedMap(new HashMap<String, Handler>());
	private static final ThreadLocal<String> currentKey = new ThreadLocal<String>();

	private String logFilePath;
	private Level consoleLevel = Level.WARNING;

	private int maxBytes;
	private int maxFiles = 1;

	public void setLogFilePath(String path) {
		this.logFilePath = path;
	}

	public String getLogFilePath() {
		return this.logFilePath;
	}

	public Level getConsoleLevel() {
		return this.consoleLevel;
	}

	/**
	 * A null level means OFF. The handler's own level is only ever raised to the console level,
	 * never lowered; for example the Handler default ALL is below WARNING, so it becomes WARNING.
	 */
	public void setConsoleLevel(Level consoleLevel) {
		if (consoleLevel == null) {
			consoleLevel = Level.OFF;
		}

		this.consoleLevel = consoleLevel;

		if (getLevel().intValue() < consoleLevel.intValue()) {
			setLevel(consoleLevel);
		}
	}

	public void setKey(String key) {
		currentKey.set(key);
	}

	public void addHandler(String name, Handler handler) {
		handlers.put(name, handler);
	}

	public boolean isAlreadyAdded(String key) {
		if (handlers.get(key) == null) {
			return false;
		}
		return true;
	}

	public Handler getDelegate(String key) {
		return handlers.get(key);
	}

	public void close() throws SecurityException {
		for (Handler h : handlers.values())
			h.close();
	}

	public void flush() {
		for (Handler h : handlers.values())
			h.flush();
	}

	/**
	 * The console handler gets every record that its own level accepts, whatever the thread's key
	 * is. If the thread's key is also "console", the same record is published twice.
	 */
	public void publish(LogRecord record) {
		Handler console = handlers.get("console");
		if ((console != null) && (console.isLoggable(record))) {
			console.publish(record);
		}

		String key = currentKey.get();
		// Threads that never called setKey, or whose key has no registered delegate, reach only
		// the console.
		if (key == null) {
			return;
		}
		Handler delegate = handlers.get(key);
		if (delegate == null) {
			return;
		}
		if (delegate.isLoggable(record)){
			delegate.publish(record);
		}
	}

	public void setMaxBytes(int maxBytes) {
		this.maxBytes = maxBytes;
	}

	public int getMaxBytes() {
		return this.maxBytes;
	}

	public void setMaxFiles(int maxFiles) {
		this.maxFiles = maxFiles;
	}

	public int getMaxFiles() {
		return this.maxFiles;
	}
}
