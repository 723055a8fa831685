package com.dynatrace.diagnostics.sdk.net;

/**
 * Checked exception for an IP that is invalid or has no usable FQDN; the cause, if any, holds the
 * underlying DNS error.
 */
public class FqdnResolutionException extends Exception {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Creates an exception with the given detail message. Passed message is used as is.
	 * @param message the detail message
     */
	public FqdnResolutionException(String message) {
		super(message);
	}
	
	/**
     * Creates an exception with the given detail message and <i>cause</i>.
     * @param message the detail message
     * @param cause the underlying cause
     */
	public FqdnResolutionException(String message, Throwable cause) {
		super(message, cause);
	}
}
