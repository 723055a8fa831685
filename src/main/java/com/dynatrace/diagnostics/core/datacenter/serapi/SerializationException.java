/*
 * IOException subtype for records that cannot be written or read, so callers that already handle
 * IOException catch it too.
 */
package com.dynatrace.diagnostics.core.datacenter.serapi;

import java.io.IOException;

/**
 * A record could not be written or read.
 */
public class SerializationException extends IOException {

	private static final long serialVersionUID = 1L;

	public SerializationException(String message) {
		super(message);
	}

	public SerializationException(String message, Throwable cause) {
		super(message, cause);
	}

	public SerializationException(Throwable cause) {
		super(cause);
	}
}
