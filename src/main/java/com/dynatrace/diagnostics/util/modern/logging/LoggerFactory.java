package com.dynatrace.diagnostics.util.modern.logging;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * Makes the {@link Logger} named after the class that asks for it.
 */
public class LoggerFactory {

	protected LoggerFactory() {
	}

	/** The logger of the calling class. */
	public static Logger make() {
		return Logger.getLogger(callerClassName(Arrays.asList()));
	}

	/** The logger of the first calling class that is none of the given ones. */
	public static Logger makeWhileIgnoring(Class<?>... ignoredClasses) {
		return makeWhileIgnoring(Arrays.stream(ignoredClasses).map(Class::getName).toArray(String[]::new));
	}

	/** The logger of the first calling class that is none of the given ones. */
	public static Logger makeWhileIgnoring(String... ignoredClassNames) {
		return Logger.getLogger(callerClassName(Arrays.asList(ignoredClassNames)));
	}

	private static String callerClassName(List<String> ignored) {
		// The first frames belong to Thread.getStackTrace and to this class, so both are skipped
		// to reach the caller.
		for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
			String name = frame.getClassName();
			if (!name.equals(Thread.class.getName()) && !name.equals(LoggerFactory.class.getName()) && !ignored.contains(name)) {
				return name;
			}
		}
		// Reached only when every frame is skipped, e.g. when all callers are ignored.
		return Logger.GLOBAL_LOGGER_NAME;
	}
}
