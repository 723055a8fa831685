/*
 * A serialization failure about a session file that also records a Reason, such as the session not
 * existing or its file being closed for good. Each constructor takes the reason together with a
 * message, a cause, or both.
 */
package com.dynatrace.diagnostics.core.datacenter.serapi;

public class SessionFileException extends SerializationException {

	private static final long serialVersionUID = 1L;

	private Reason reason;

	public enum Reason {
		Unknown, SessionFileWasClosedForever, SessionDoesNotExist,
	}
	
	public SessionFileException(final String message, final Reason reason) {
		super(message);
		this.reason = reason;
	}
	
	public SessionFileException(final String message, final Throwable cause, final Reason reason) {
		super(message, cause);
		this.reason = reason;
	}
	
	public SessionFileException(final Throwable cause, final Reason reason) {
		super(cause);
		this.reason = reason;
	}
	
	public Reason getReason() {
		return reason;
	}

}
