package com.dynatrace.diagnostics.sdk.monitor;

/* This class initializes the loading with a stack trace
 * We abuse the fact that Java loads static constants
 * in the static constructour of classes during object creation
 */
public class StackTraceMonitor {
	/**
	 * Called from the constant initializer in MonitorInterface, so the returned text records the
	 * stack that first loaded that interface; it is also printed to stdout.
	 */
	public static String getStackTrace() {
		StringBuilder stackTrace = new StringBuilder();
		stackTrace.append("Loading MonitorInterface in: \n");
		StackTraceElement[] stackElements = Thread.currentThread()
				.getStackTrace();
		for (StackTraceElement element : stackElements) {
			stackTrace.append(element.toString());
			stackTrace.append("\n");
		}
		// we log the stack trace to console
		System.out.print(stackTrace.toString());
		return stackTrace.toString();
	}
}
