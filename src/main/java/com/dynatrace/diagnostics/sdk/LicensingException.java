/*
 * Checked exception for licensing problems whose constructors hand a message, a cause, or both
 * straight to Exception.
 */
package com.dynatrace.diagnostics.sdk;

/**
 * Exception signalling a licensing problem.
 */
public class LicensingException extends Exception {
	private static final long serialVersionUID = 2627632867676256478L;
	public LicensingException(Throwable ex) {
		super(ex);
	}
	public LicensingException(String msg) {
		super(msg);
	}
	public LicensingException(String msg, Throwable ex) {
		super(msg, ex);
	}
}
