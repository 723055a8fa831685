package com.dynatrace.diagnostics.sdk.memento;

import com.dynatrace.diagnostics.util.modern.AbstractVersionMismatchException;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * Thrown when a memento file was written by a newer version than the current one.
 */
public class MementoVersionMismatchException extends AbstractVersionMismatchException {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes the version read from the file, which is newer than the current one.
	 */
	public MementoVersionMismatchException(Version foundVersion) {
		super(foundVersion);
	}
}
