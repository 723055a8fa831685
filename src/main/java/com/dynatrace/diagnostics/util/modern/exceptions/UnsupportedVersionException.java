package com.dynatrace.diagnostics.util.modern.exceptions;

import java.io.IOException;

/**
 * Thrown when data comes in a format version that this code cannot read.
 */
public class UnsupportedVersionException extends IOException {

	private static final long serialVersionUID = 1L;

	/**
	 * Being an IOException, it passes through readers that declare IOException.
	 */
	public UnsupportedVersionException(String message) {
		super(message);
	}
}
