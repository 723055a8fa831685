package com.dynatrace.diagnostics.pde;

/**
 * Thrown when a plugin.xml does not have the expected structure.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so callers of load must handle a malformed plugin.xml.
	 */
	public ParseException(String message) {
		super(message);
	}
}
