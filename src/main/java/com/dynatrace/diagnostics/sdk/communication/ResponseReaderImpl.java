/*
 * Reads the response to one request. startReading builds a chunk-decoding stream over the
 * connection input, reads the leading status byte and marks the position after it. It fails with
 * ResponseException unless the status is OK. finish drains unread content and returns a
 * ResponseWriter for the same request code. forward replays the marked content into another
 * ResponseWriter under status OK.
 */
package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.communication.tcp.connection.Connection;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.sdk.io.DataInputStreamDataInput;
import com.dynatrace.diagnostics.sdk.io.streams.IoStatsAwareInputStream;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.RequestDataOutput;

import java.io.IOException;

public class ResponseReaderImpl extends BaseRequestResponseReader implements
		ResponseReader {

	private final int requestCode;
	private SizeAwareChunkingInputStream chunkingInput;

	public ResponseReaderImpl(Connection connection, EmitterInterface emitter,
			ResolverInterface resolver, int requestCode) {
		super(connection, emitter, resolver);
		this.requestCode = requestCode;
	}

	@Override
	public DataInputInterface startReading() throws IOException {
		// The state moves to reading before the status is checked, so after a ResponseException
		// finish can still be called to skip the content.
		updateState(RequestReaderState.isreading,
				RequestReaderState.initialized,
				"Unable to start reading response (request=" + requestCode
						+ ").");
		IoStatsAwareInputStream inputstream = getConnection().getInputStream();
		// A new chunking stream is built for every response; nothing is kept between calls.
		chunkingInput = SizeAwareChunkingInputStream.create(inputstream);
		DataInputStreamDataInput dataInput = new DataInputStreamDataInput(
				chunkingInput, inputstream.getIoStats());
		byte responseCode = dataInput.readByte();
		chunkingInput.mark(chunkingInput.available()); // mark here so the content remains readable by calling code
		if (responseCode != ResponseWriter.OK) {
			throw new ResponseException(responseCode);
		}
		return dataInput;
	}

	public void skipRemaining() throws IOException {
		skipRemaining(chunkingInput);
	}

	@Override
	public ResponseWriter finish() throws IOException {
		updateState(RequestReaderState.initialized,
				RequestReaderState.isreading,
				"Unable to finish reading response (request=" + requestCode
						+ ").");

		if (!checkEmptyStream(requestCode, chunkingInput)) {
			skipRemaining();
		}
		return new ResponseWriterImpl(getConnection(), getEmitter(),
				getResolver(), requestCode);
	}

	@Override
	public ResponseReader forward(ResponseWriter context) throws IOException {
		checkState(RequestReaderState.isreading,
				"Unable to forward response (request=" + requestCode + "). Start reading of the response first");
		// The status byte is not copied because reset rewinds to just after it; the forwarded
		// response gets OK instead.
		final RequestDataOutput startWriting = context.startWriting(ResponseWriter.OK);
		chunkingInput.reset(); // rewind to the mark set after the response code
		// now read/write the rest of the content until the end of content marker has been read
		final byte[] copybuf = new byte[8192];
		copy(chunkingInput, startWriting, copybuf);
		// commit flushes the copied content as the final chunk and returns a reader for the same
		// request code.
		return context.commit();
	}

}
