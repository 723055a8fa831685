package com.dynatrace.diagnostics.sdk.crypto.keystore;

/**
 * Thrown when a file of the keystore is corrupted or does not fit the current crypto policy.
 */
public class BrokenKeystoreFileException extends DynaTraceKeyStoreException {

	private static final long serialVersionUID = 1L;

	public BrokenKeystoreFileException(String message) {
		super(message);
	}

	/**
	 * DynatraceKeyStore wraps any failure to create, read or open its keystore file in this.
	 */
	public BrokenKeystoreFileException(Throwable cause) {
		super(cause);
	}
}
