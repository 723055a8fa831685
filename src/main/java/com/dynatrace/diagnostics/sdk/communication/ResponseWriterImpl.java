/*
 * Writes a response on a connection using the same chunked framing as RequestWriter. startWriting
 * creates a new chunking stream and writes the status byte first. commit flushes it as the final
 * chunk and returns a ResponseReaderImpl for the same request code. commit needs startWriting to
 * have run first, since it uses the stream created there.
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

public class ResponseWriterImpl extends BaseRequestResponseWriter implements ResponseWriter {

	private SizeInjectingOutputStream sizeInjectingStream;
	/**
	 * Handed on to the reader created by commit so its error messages name the same request.
	 */
	private final int requestCode;
	
	public ResponseWriterImpl(Connection connection, EmitterInterface emitter, ResolverInterface resolver, int requestCode) {
		super(connection, emitter, resolver);
		this.requestCode = requestCode;
	}

	@Override
	public RequestDataOutput startWriting(byte responseCode) throws IOException {
		final IoStatsAwareOutputStream outputStream = getConnection().getOutputStream();
		sizeInjectingStream = new SizeInjectingOutputStream(outputStream);
		DefaultRequestDataOutput output = new DefaultRequestDataOutput(new DataOutputStreamDataOutput(sizeInjectingStream, outputStream.getIoStats()));
		// The status byte is the first content byte; ResponseReaderImpl reads it and rejects
		// anything but OK.
		output.writeByte(responseCode);
		return output;
	}

	@Override
	public ResponseReader commit() throws IOException {
		sizeInjectingStream.flush();
		return new ResponseReaderImpl(getConnection(), getEmitter(),
				getResolver(), requestCode);
	}
}
