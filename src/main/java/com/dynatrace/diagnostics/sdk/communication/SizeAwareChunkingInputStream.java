/*
 * Decodes chunked framing into a plain byte stream. fillBuffer loads one chunk at a time into a
 * fixed buffer. The read methods serve bytes from that buffer until the last chunk, whose header
 * is non-negative, is used up, and then return -1. mark and reset work on the buffer position, so
 * rewinding stays within the chunk that is currently loaded. available counts only the bytes left
 * in that chunk.
 */
package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.sdk.io.DataIOUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.nio.ByteBuffer;

/**
 * SizeAwareChunkingInputStream reads the chunk protocol written by {@link SizeInjectingOutputStream}. Each chunk is
 * prefixed by an int size header; a negative header marks an intermediate chunk, a non-negative header the last chunk.
 * The stream returns the concatenated payload bytes of the chunks and hides the size headers.
 * 
 * @see SizeInjectingOutputStream
 * 
 */
public class SizeAwareChunkingInputStream extends InputStream {

	private final InputStream delegate;
	/**
	 * Sized to the writer's default chunk size; a longer chunk is rejected with ProtocolException.
	 */
	private final ByteBuffer buffer = ByteBuffer.allocate(SizeInjectingOutputStream.DEFAULT_CHUNK_SIZE);

	/**
	 * -1 means no header has been read yet; being negative, it counts as an intermediate chunk, so
	 * fillBuffer goes on to read a header.
	 */
	private int currentChunkHeader = -1;

	private SizeAwareChunkingInputStream(InputStream inputStream) {
		this.delegate = inputStream;
	}

	public static SizeAwareChunkingInputStream create(InputStream inputStream)
			throws IOException {
		SizeAwareChunkingInputStream sizeChunkingInputStream = new SizeAwareChunkingInputStream(
				inputStream);
		sizeChunkingInputStream.reInit();
		return sizeChunkingInputStream;
	}

	public final void reInit() throws IOException {
		currentChunkHeader = -1;
		// A zero limit empties the buffer, so fillBuffer reads the first header at once and create
		// blocks until that chunk arrives.
		buffer.limit(0);
		fillBuffer();
	}

	
	public int getCurrentChunkSize() {
		return Math.abs(currentChunkHeader);
	}

	/**
	 * Example: a chunk with header -100 from which 30 bytes were read gives 70.
	 */
	private int remainingInChunk() {
		return getCurrentChunkSize() - buffer.position();
	}

	public int getBytesRead() {
		return buffer.position();
	}

	/**
	 * A header of 0 also counts as the last chunk.
	 */
	public boolean isLastRequestChunk() {
		return currentChunkHeader >= 0;
	}

	@Override
	public int read() throws IOException {
		fillBuffer();
		if (!buffer.hasRemaining()) {
			return -1;
		}
		return buffer.get() & 0xFF;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		fillBuffer();
		if (!buffer.hasRemaining())
			return -1;

		// Reads never cross a chunk boundary: with len 100 and 40 bytes buffered, 40 is returned.
		int copiedBytesCount = Math.min(len, buffer.remaining());
		buffer.get(b, off, copiedBytesCount);
		return copiedBytesCount;
	}

	private void fillBuffer() throws IOException {
		if (!buffer.hasRemaining()) {
			// Once the last chunk is used up no further header is read, so the bytes that follow
			// stay on the delegate for the next message.
			if (isLastRequestChunk()) {
				return;
			}
			readChunkSize();
			int chunkSize = getCurrentChunkSize();
			// A zero header is always a last chunk because 0 is non-negative, so reads then return
			// -1.
			if (chunkSize == 0) {
				buffer.limit(0);
				return;
			}
			if (chunkSize > buffer.capacity()) {
				throw new ProtocolException("received illegal chunkSize: "
						+ chunkSize + ", buf.capacity: " + buffer.capacity());
			}
			// clear resets the position and drops any mark, so calling reset after a new chunk has
			// loaded throws InvalidMarkException.
			buffer.clear();
			int readBytesTotal = 0;
			int startPosition = 0;
			int readBytes;
			// Loops because the delegate may return fewer bytes than asked for; a negative result
			// inside a chunk becomes an EOFException.
			do {
				readBytes = delegate.read(buffer.array(), startPosition,
						chunkSize - readBytesTotal);
				if (readBytes < 0) {
					throw new EOFException("stream ended within a chunk");
				}
				readBytesTotal += readBytes;
				startPosition += readBytes;
			} while (readBytesTotal < chunkSize);
			buffer.limit(readBytesTotal);
			assert buffer.position() == 0;
		}
	}

	private void readChunkSize() throws IOException {
		currentChunkHeader = DataIOUtil
				.readInt(delegate);
	}

	@Override
	public void close() throws IOException {
		delegate.close();
	}

	@Override
	public boolean markSupported() {
		return true;
	}

	@Override
	public void mark(int readlimit) {
		buffer.mark();
	}

	@Override
	public void reset() throws IOException {
		buffer.reset();
	}
	
	@Override
	public int available() throws IOException {
		return remainingInChunk();
	}

}
