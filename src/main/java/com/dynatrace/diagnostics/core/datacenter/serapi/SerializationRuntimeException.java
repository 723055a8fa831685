/*
 * Wraps an IOException in an unchecked exception. getCause narrows the return type, so callers get
 * the IOException back without casting.
 */
package com.dynatrace.diagnostics.core.datacenter.serapi;

import java.io.IOException;

public class SerializationRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SerializationRuntimeException(IOException thrown) {
		super(thrown);
	}
	
	public SerializationRuntimeException(String message, IOException thrown) {
		super(message, thrown);
	}

	@Override
	public IOException getCause() {
		return (IOException)super.getCause();
	}  
}
