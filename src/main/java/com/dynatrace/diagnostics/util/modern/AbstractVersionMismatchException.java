package com.dynatrace.diagnostics.util.modern;

/**
 * Base of the exceptions thrown when stored data was written by a version that this code does not
 * support, e.g. a newer one than {@link Version#current}.
 */
public abstract class AbstractVersionMismatchException extends Exception {

	private static final long serialVersionUID = 1L;

	protected AbstractVersionMismatchException(Version foundVersion) {
		// Names both versions so the message shows which one wrote the data.
		super("Unsupported version " + foundVersion + ", this is version " + Version.current);
	}
}
