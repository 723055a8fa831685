package com.dynatrace.diagnostics.sdk.memento;

/**
 * Thrown if copying the state of an object fails.
 */
public final class ObjectCopyException extends Exception {

	private static final long serialVersionUID = -4653167307885987629L;

	/**
	 * @param cause
	 *            original exception
	 * @param metricType
	 *            current type copied
	 */
	public ObjectCopyException(Throwable cause, String metricType) {
		// The type name is included in the message and may be null.
		super("Failed to copy the state of a '" + metricType + "'.", cause);
	}
}
