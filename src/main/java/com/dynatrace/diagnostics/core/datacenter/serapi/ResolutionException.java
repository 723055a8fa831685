/*
 * A serialization failure raised when a reference cannot be resolved; it carries only a message.
 */
package com.dynatrace.diagnostics.core.datacenter.serapi;

public class ResolutionException extends SerializationException {

	private static final long serialVersionUID = 1L;

	public ResolutionException(String message) {
		super(message);
	}

}
