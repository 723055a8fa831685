/*
 * Checked exception with a message and optional cause, so callers must declare or catch it.
 */
package com.dynatrace.diagnostics.core.fixpack;

public class FixpackInstallerContentException  extends Exception{

	private static final long serialVersionUID = 1L;

	public FixpackInstallerContentException(final String message) {
		super(message);
	}
	
	public FixpackInstallerContentException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
