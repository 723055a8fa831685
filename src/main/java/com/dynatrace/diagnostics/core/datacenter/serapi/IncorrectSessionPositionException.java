/*
 * An IOException that records where a session read failed: the stored session reference, the file
 * position and the session file name. All three are set once in the constructor and exposed
 * through getters.
 */
package com.dynatrace.diagnostics.core.datacenter.serapi;

import com.dynatrace.diagnostics.sdk.sessions.StoredSessionReference;

import java.io.IOException;

public class IncorrectSessionPositionException extends IOException {
	private static final long serialVersionUID = 1L;
	private final StoredSessionReference sessionReference;
	private final long filePos;
	private final String fileName;

	public IncorrectSessionPositionException(final String message, final StoredSessionReference sessionReference, final long filePos, final String fileName) {
		super(message);
		this.sessionReference = sessionReference;
		this.filePos = filePos;
		this.fileName = fileName;
	}

	public StoredSessionReference getSessionReference() {
		return sessionReference;
	}

	/**
	 * Returns the offset exactly as it was passed to the constructor; its sign and range are not
	 * checked.
	 */
	public long getFilePosition() {
		return filePos;
	}

	public String getSessionFileName() {
		return fileName;
	}

}
