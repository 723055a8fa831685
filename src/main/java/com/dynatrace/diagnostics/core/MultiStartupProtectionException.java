/*
 * Checked exception for a failed startup when another instance is already running, reported with
 * its port-file path; it can also wrap a cause.
 */
package com.dynatrace.diagnostics.core;

public class MultiStartupProtectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public MultiStartupProtectionException(Throwable cause) {
		super(cause);
	}

	/**
	 * A null component shows as "process" in the message.
	 */
	public MultiStartupProtectionException(String pathToPortFile, String component) {
		super("Startup failed because another " + ((component != null) ? component : "process") + " is already running: "
				+ pathToPortFile);
	}

}
