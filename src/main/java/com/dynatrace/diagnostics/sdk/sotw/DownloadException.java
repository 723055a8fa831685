package com.dynatrace.diagnostics.sdk.sotw;

/**
 * Signals that the Speed of the Web data download failed and something else than credentials or availability was the problem.
 * 
 */
public class DownloadException extends Exception {
	
	/**
	 * A fixed serial version keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Create a new {@link DownloadException}
	 * 
	 * @param message exception message for display to the user
	 * @param cause root exception
	 */
	public DownloadException(String message, Throwable cause) {
		// The message is meant to be shown to the user.
		super(message, cause);
	}

	/**
	 * Create a new {@link DownloadException}
	 * 
	 * @param cause root exception
	 */
	public DownloadException(Throwable cause) {
		super(cause);
	}
	
}
