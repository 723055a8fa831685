package com.dynatrace.diagnostics.global.exceptions;

import java.io.IOException;

/**
 * Thrown when a file does not have the expected format.
 */
public class InvalidFileFormatException extends IOException {

	private static final long serialVersionUID = 1L;

	/**
	 * Extends IOException, so callers that already handle I/O failures also catch format errors.
	 */
	public InvalidFileFormatException(String message) {
		super(message);
	}
}
