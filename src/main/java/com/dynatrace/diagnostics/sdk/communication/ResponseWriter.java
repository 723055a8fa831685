/*
 * Contract for writing a response: startWriting emits a status byte, and commit completes the
 * response and returns a reader.
 */
package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.util.interfaces.RequestDataOutput;

import java.io.IOException;

public interface ResponseWriter {

	/**
	 * Status byte values; ResponseException turns them into text, and ResponseReaderImpl accepts
	 * only OK.
	 */
	byte OK = 0;
	byte INVALID_SESSION = 1;
	byte NO_REQUEST_HANDLER = 2;

	public abstract RequestDataOutput startWriting(byte responseCode) throws IOException;
	
	public abstract ResponseReader commit() throws IOException;

	public abstract EmitterInterface getEmitter();

}
