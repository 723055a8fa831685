package com.dynatrace.diagnostics.util.modern;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.dynatrace.diagnostics.sdk.logging.DebugFlagAwareLogger;
import com.dynatrace.diagnostics.sdk.logging.DebugFlagAwareLoggingStrategy;

/**
 * The log manager of the product (installed with -Djava.util.logging.manager=this class). A thread
 * that loads plug-in code first sets a root logger and the plug-in's key: each logger created on that
 * thread then hangs below that root and belongs to the plug-in, so {@link #setPluginLogLevel} reaches
 * it.
 */
public class LogManager extends java.util.logging.LogManager {

	public static final Level DEFAULT_LEVEL = Level.INFO;

	/**
	 * These are per thread, so plug-ins loading on different threads at once keep their roots and
	 * keys apart.
	 */
	private static final ThreadLocal<Logger> root = new ThreadLocal<>();
	private static final ThreadLocal<String> pluginKey = new ThreadLocal<>();
	private static final Map<String, List<Logger>> pluginLoggers = new ConcurrentHashMap<>();

	/** Sets the parent of the loggers that this thread creates from now on; null resets it. */
	public static void setRoot(Logger logger) {
		if (logger == null) {
			root.remove();
		} else {
			root.set(logger);
		}
	}

	public static void setPluginKey(String key) {
		pluginKey.set(key);
	}

	public static void clearPluginKey() {
		pluginKey.remove();
	}

	/** Sets the level of all loggers created for the plug-in. */
	public static void setPluginLogLevel(String pluginName, Level level) {
		// A plug-in name that was never registered changes nothing.
		for (Logger logger : pluginLoggers.getOrDefault(pluginName, new CopyOnWriteArrayList<>())) {
			logger.setLevel(level);
		}
	}

	@Override
	public boolean addLogger(Logger logger) {
		// For a name already registered, super returns false and the logger gets neither the
		// thread's root nor a plug-in key.
		if (!super.addLogger(logger)) {
			return false;
		}
		Logger parent = root.get();
		// This keeps the root from becoming its own parent when the root itself is registered.
		if (parent != null && parent != logger) {
			logger.setParent(parent);
		}
		String key = pluginKey.get();
		if (key != null) {
			// CopyOnWriteArrayList lets setPluginLogLevel iterate while another thread adds a
			// logger.
			pluginLoggers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(logger);
		}
		return true;
	}

	/**
	 * The debug flag aware logger of that name, made with the strategy if there is none yet.
	 *
	 * @throws IllegalStateException if a plain logger has the name
	 */
	public synchronized DebugFlagAwareLogger getDebugFlagAwareLogger(String name, DebugFlagAwareLoggingStrategy strategy) {
		// Synchronized so that two callers of this method cannot both create a logger for one
		// name.
		Logger known = getLogger(name);
		if (known == null) {
			known = new StrategyLogger(name, strategy);
			addLogger(known);
		} else if (!(known instanceof DebugFlagAwareLogger)) {
			throw new IllegalStateException("Logger '" + name + "' is already registered and is no debug flag aware logger");
		}
		return (DebugFlagAwareLogger) known;
	}

	private static class StrategyLogger extends Logger implements DebugFlagAwareLogger {

		private final DebugFlagAwareLoggingStrategy strategy;

		StrategyLogger(String name, DebugFlagAwareLoggingStrategy strategy) {
			super(name, null);
			this.strategy = strategy;
		}

		@Override
		public void debugLog(Level level, String message) {
			strategy.debugLog(this, level, message);
		}

		@Override
		public void debugLogMerge(Level level, String message, Object... params) {
			strategy.debugLogMerge(this, level, message, params);
		}

		@Override
		public void debugLogFormat(Level level, String message, Object... params) {
			strategy.debugLogFormat(this, level, message, params);
		}
	}
}
