package com.dynatrace.diagnostics.sdk.scheduling;

/**
 * Thrown when a server operation is refused because too many of its kind are already running.
 */
public class MaximumOperationsExeededException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so every caller must handle the refusal.
	 */
	public MaximumOperationsExeededException(String message) {
		super(message);
	}
}
