package com.dynatrace.diagnostics.sdk.sotw;

/**
 * Signals that the Speed of the Web service is not available or unable to connect to the Internet.
 * 
 */
public class ServiceUnavailableException extends Exception {
	
	/**
	 * A fixed serial version keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Create a new {@link ServiceUnavailableException}
	 * 
	 * @param message exception message for display to the user
	 */
	public ServiceUnavailableException(String message) {
		super(message);
	}

	/**
	 * Create a new {@link ServiceUnavailableException}
	 * 
	 * @param cause root exception
	 */
	public ServiceUnavailableException(Throwable cause) {
		// Used when opening or querying the connection throws an IOException.
		super(cause);
	}

	/**
	 * Create a new {@link ServiceUnavailableException}
	 * 
	 * @param message exception message for display to the user
	 * @param cause root exception
	 */
	public ServiceUnavailableException(String message, Throwable cause) {
		super(message, cause);
	}
}
