/*
 * Declares one callback that is handed a SerializationException; its throws clause lets an
 * implementation propagate it.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;

public interface SessionReadingErrorHandler {
	void handleError(SerializationException exception) throws SerializationException;
}
