/*
 * Unchecked exception that wraps a cause, optionally with a message; raised when expanding a
 * sample from a stack slice fails.
 */
package com.dynatrace.diagnostics.global.transactionsampling.util;

public class SamplingCorrelationFailedException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	public SamplingCorrelationFailedException(String message, Throwable t) {
		super(message, t);
	}
	
	public SamplingCorrelationFailedException(Throwable t) {
		super(t);
	}
}
