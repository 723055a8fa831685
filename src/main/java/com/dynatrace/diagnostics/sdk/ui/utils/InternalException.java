package com.dynatrace.diagnostics.sdk.ui.utils;

/**
 * To indicate internal exceptions.
 */
public class InternalException extends Exception {

	/**
	 * Fixed serial version so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message A error message. Normally it should not be displayed to a user because user-friendly messages
	 *            should only display translated error messages.
	 */
	public InternalException(String message) { super(message); }

	/**
	 * @param tr The encapsulated cause.
	 */
	public InternalException(Throwable tr) {
		super(tr);
	}

	/**
	 * @param message A error message. Normally it should not be displayed to a user because user-friendly messages
	 *            should only display translated error messages.
	 * @param tr The encapsulated cause.
	 */
	public InternalException(String message, Throwable tr) {
		super(message, tr);
	}

}
