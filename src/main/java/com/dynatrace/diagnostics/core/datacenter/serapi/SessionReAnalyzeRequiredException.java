/*
 * Unchecked exception signalling that a stored session must be reanalyzed; the constructors pass a
 * message, a cause or both on to RuntimeException.
 */
package com.dynatrace.diagnostics.core.datacenter.serapi;

/**
 * Thrown when a stored session requires reanalyze.
 */
public class SessionReAnalyzeRequiredException extends RuntimeException {

	public SessionReAnalyzeRequiredException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public SessionReAnalyzeRequiredException(String msg) {
		super(msg);
	}

	public SessionReAnalyzeRequiredException(Throwable cause) {
		super(cause);
	}

}
