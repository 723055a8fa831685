/*
 * A serialization failure signalling a closed session; it carries only a message.
 */
package com.dynatrace.diagnostics.core.datacenter.serapi;

public class SessionClosedException extends SerializationException {

	private static final long serialVersionUID = 1L;

	public SessionClosedException(String message) {
		super(message);
	}

}
