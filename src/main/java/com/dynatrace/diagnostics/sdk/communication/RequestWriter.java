/*
 * Starts an outgoing request on a connection. start wraps the output in a new chunking stream and
 * writes the int request code first. commit flushes everything as the final chunk and returns a
 * reader for the response to that code. start must come before commit.
 */
package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.communication.tcp.connection.Connection;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.sdk.io.DataOutputStreamDataOutput;
import com.dynatrace.diagnostics.sdk.io.DefaultRequestDataOutput;
import com.dynatrace.diagnostics.sdk.io.streams.IoStatsAwareOutputStream;
import com.dynatrace.diagnostics.util.interfaces.RequestDataOutput;

import java.io.IOException;

public class RequestWriter extends BaseRequestResponseWriter {

	private SizeInjectingOutputStream sizeInjectingStream;
	private int requestCode = -1;

	public RequestWriter(Connection connection, EmitterInterface emitter,
			ResolverInterface resolver) {
		super(connection, emitter, resolver);
	}

	public RequestDataOutput start(int requestCode) throws IOException {
		this.requestCode = requestCode;
		final IoStatsAwareOutputStream outputStream = getConnection().getOutputStream();
		// A fresh chunking stream per request, so each request ends with its own last-chunk
		// header.
		sizeInjectingStream = new SizeInjectingOutputStream(outputStream);
		RequestDataOutput dataOutput = new DefaultRequestDataOutput(new DataOutputStreamDataOutput(sizeInjectingStream, outputStream.getIoStats()));
		dataOutput.writeInt(requestCode);
		return dataOutput;
	}

	public ResponseReader commit() throws IOException {
		// flush writes the buffered bytes under a non-negative header, which tells the peer's
		// chunking input that the request is complete.
		sizeInjectingStream.flush();
		return new ResponseReaderImpl(getConnection(), getEmitter(),
				getResolver(), requestCode);
	}

}
