package com.dynatrace.diagnostics.util.uri;

/**
 * Tells that the parts of a {@link Uri} do not make up a valid URI.
 */
public class UriBuildException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so every caller building a URI must handle bad parts.
	 */
	public UriBuildException(String message, Throwable cause) {
		super(message, cause);
	}
}
