package com.dynatrace.diagnostics.sdk.crypto.keystore;

/**
 * Thrown when the keystore cannot be read, written or used.
 */
public class DynaTraceKeyStoreException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * A runtime exception, so callers are not forced to catch it.
	 */
	public DynaTraceKeyStoreException(String message) {
		super(message);
	}

	public DynaTraceKeyStoreException(Throwable cause) {
		super(cause);
	}
}
