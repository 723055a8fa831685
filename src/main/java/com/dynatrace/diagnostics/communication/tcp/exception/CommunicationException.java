package com.dynatrace.diagnostics.communication.tcp.exception;

import java.io.IOException;

/**
 * A request could not be sent or answered.
 */
public class CommunicationException extends IOException {

	private static final long serialVersionUID = 1L;

	public CommunicationException(String message) {
		super(message);
	}

	/**
	 * The cause is kept, so the original failure shows in stack traces.
	 */
	public CommunicationException(String message, Throwable cause) {
		super(message, cause);
	}
}
