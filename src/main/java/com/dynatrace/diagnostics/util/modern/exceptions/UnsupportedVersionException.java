package com.dynatrace.diagnostics.util.modern.exceptions;

/**
 * Thrown when data comes in a format version that this code cannot read.
 */
public class UnsupportedVersionException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnsupportedVersionException(String message) {
		super(message);
	}
}
