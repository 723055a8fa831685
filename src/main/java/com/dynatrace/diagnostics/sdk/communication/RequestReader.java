/*
 * Reads an incoming request from a connection. getRequestCode lazily wraps the connection input in
 * a chunk-decoding stream, reads the leading int code and marks the position after it.
 * startReading then hands out the data input, and finish drains leftover content and returns a
 * ResponseWriter for the same code. forward replays the content from the mark into a
 * RequestWriter. The base class state checks require startReading before finish, forward or reset.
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

public class RequestReader extends BaseRequestResponseReader {

	/**
	 * -1 means no code has been read for the current request; finish restores it.
	 */
	private int requestCode = -1;
	private DataInputInterface dataInput;
	private SizeAwareChunkingInputStream chunkingInput;

	public RequestReader(Connection connection, EmitterInterface emitter, ResolverInterface resolver) {
		super(connection, emitter, resolver);
	}

	public String describeConnection() {
		return getConnection().toString();
	}

	public ResponseReader forward(RequestWriter writer) throws IOException {
		checkState(RequestReaderState.isreading, "Unable to forward request "
				+ getRequestCode() + ". Reading of the request has to be started before it can be forwarded");
		// The target writer writes the same request code itself, so only the content after the
		// mark is copied.
		final RequestDataOutput output = writer.start(getRequestCode());
		assert chunkingInput.markSupported();
		chunkingInput.reset(); // rewind to the mark set after the request code
		// now read/write the rest of the content until the end of content marker has been read
		final byte[] copybuf = new byte[8192];
		copy(chunkingInput, output, copybuf);
		return writer.commit();
	}

	/**
	 * Cached until finish: the first call builds the stream and reads the code, and later calls
	 * return the stored value. After finish clears dataInput, the next call creates a new chunking
	 * stream over the same connection input.
	 */
	public int getRequestCode() throws IOException {
		if (dataInput == null) {
			assert requestCode == -1;
			IoStatsAwareInputStream inputStream = getConnection()
					.getInputStream();
			chunkingInput = SizeAwareChunkingInputStream.create(inputStream);
			dataInput = new DataInputStreamDataInput(chunkingInput,
					inputStream.getIoStats());
		}
		if (requestCode == -1) {
			this.requestCode = dataInput.readInt();
			// The mark lets forward, reset and handlers that peek at the content rewind to just
			// after the 4-byte code.
			chunkingInput.mark(chunkingInput.available()); // mark here so the content remains readable by calling code
			assert requestCode > 0 : "Got illegal request code: "
					+ requestCode;
		}
		return requestCode;
	}

	public void skipRemaining() throws IOException {
		skipRemaining(chunkingInput);
	}

	/**
	 * Requires the code to have been read already, normally via getRequestCode.
	 */
	public DataInputInterface startReading() {
		updateState(RequestReaderState.isreading,
				RequestReaderState.initialized,
				"Unable to start reading request (request=" + requestCode
						+ ").");
		assert requestCode != -1 : "request code must already be read";
		assert dataInput != null;
		return dataInput;
	}

	public ResponseWriter finish() throws IOException {
		updateState(RequestReaderState.initialized,
				RequestReaderState.isreading,
				"Unable to finish reading request (request=" + requestCode
						+ ").");
		assert chunkingInput.available() == 0: "not all bytes (" + chunkingInput.getBytesRead() + " / " +  chunkingInput.available() + ") of current chunk have been read by request with requestcode " + this.requestCode;
		// When checkEmptyStream returns false, the remaining content is skipped so the connection
		// input is left at the next message.
		if (!checkEmptyStream(requestCode, chunkingInput)) {
			skipRemaining();
		}
		ResponseWriter context = new ResponseWriterImpl(getConnection(),
				getEmitter(), getResolver(), requestCode);
		// Clearing both makes the next getRequestCode read a new request instead of returning this
		// one.
		this.requestCode = -1;
		this.dataInput = null;
		return context;
	}

	/**
	 * Besides rewinding to the mark, this moves the state back to initialized, so startReading
	 * must be called again before reading the content.
	 */
	public void reset() throws IOException {
		updateState(RequestReaderState.initialized,
				RequestReaderState.isreading,
				"RequestReader can only be reset after startReading was called");
		chunkingInput.reset();
	}

}
