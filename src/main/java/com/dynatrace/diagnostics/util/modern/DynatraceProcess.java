package com.dynatrace.diagnostics.util.modern;

/**
 * The kind of program this JVM runs. The client is the program started with a splash screen
 * (system property osgi.splashPath).
 */
public final class DynatraceProcess {

	/**
	 * Read once when the class loads; setting the property later does not change the answer.
	 */
	private static final DynatraceProcess thisProcess = new DynatraceProcess(System.getProperty("osgi.splashPath") != null);

	private final boolean client;

	private DynatraceProcess(boolean client) {
		this.client = client;
	}

	public static DynatraceProcess thisProcess() {
		return thisProcess;
	}

	public boolean isClient() {
		return client;
	}
}
