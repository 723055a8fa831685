/*
 * Reads a response whose content is a single boolean and finishes the reader.
 */
package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;

import java.io.IOException;

public abstract class ResponseReaderUtil {
	private ResponseReaderUtil() { }
	
	public static boolean readBoolean(ResponseReader reader) throws IOException {
		// Throws ResponseException before reading anything if the status is not OK.
		DataInputInterface dataInput = reader.startReading();
		boolean isSuccess = dataInput.readBoolean();
		reader.finish();
		return isSuccess;
	}
}
