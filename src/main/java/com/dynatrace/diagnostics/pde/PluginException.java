package com.dynatrace.diagnostics.pde;

/**
 * Thrown when a plug-in or one of its extensions cannot be loaded or built.
 */
public class PluginException extends Exception {

	private static final long serialVersionUID = 1L;

	public PluginException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause, so the underlying parse or I/O error stays visible.
	 */
	public PluginException(String message, Throwable cause) {
		super(message, cause);
	}
}
