package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.sdk.io.DataIOUtil;

import java.io.IOException;
import java.io.OutputStream;

/**
 * SizeInjectingOutputStream buffers written data in memory and writes it to its underlying stream in chunks, each
 * prefixed by an int size header. When the buffer becomes full, the chunk is written with a negative size header;
 * when flush() is called, the buffered chunk is written with a non-negative size header marking the last chunk.
 * 
 * @see SizeAwareChunkingInputStream
 */
public class SizeInjectingOutputStream extends OutputStream {

	/**
	 * Must not exceed the reader's buffer, which is allocated at this size.
	 */
	static final int DEFAULT_CHUNK_SIZE = 16 * 1024;
	private static final int MAX_CHUNK_SIZE = 10 * 1024 * 1024;
	private final OutputStream delegate;
	private final byte[] buffer;
	private int count = 0;

	/**
	 * create a sizeinjectionstream with the given fixed buffersize which can be between 1 and {@link #MAX_CHUNK_SIZE}.
	 */
	public SizeInjectingOutputStream(OutputStream delegate, int chunkSize) {
		if (chunkSize <= 0) {
			throw new IllegalArgumentException("chunkSize must be greater zero, was: " + chunkSize);
		}
		if (chunkSize > MAX_CHUNK_SIZE) {
			throw new IllegalArgumentException("chunkSize must be lower than "
					+ MAX_CHUNK_SIZE + ", was: " + chunkSize);
		}
		if (delegate == null) {
			throw new IllegalArgumentException("delegate must not be null");
		}
		this.buffer = new byte[chunkSize];
		this.delegate = delegate;
	}

	/**
	 * create a sizeinjectionstream with the given outputstream and default chunksize
	 */
	public SizeInjectingOutputStream(final OutputStream delegate) {
		this(delegate, DEFAULT_CHUNK_SIZE);
	}

	private boolean fitsInBuffer(int numOfBytes) {
		return count + numOfBytes <= buffer.length;
	}

	/** 
	 * writes the data in the buffer to the delegate with size information.
	 */
	private void flushChunk(boolean close) throws IOException {
		// first chunksize, then data
		int chunkHeader = count;
		// The count is never 0 when the buffer is full, so an intermediate header is always
		// negative and never equal to a last-chunk 0.
		if (!close) {
			chunkHeader = -chunkHeader;
		}
		writeChunkSize(chunkHeader);
		delegate.write(buffer, 0, count);
		count = 0;
	}

	private void writeChunkSize(int chunkHeader) throws IOException {
		DataIOUtil.writeInt(delegate, chunkHeader);
	}

	@Override
	public void write(int b) throws IOException {
		if (!fitsInBuffer(1)) {
			flushChunk(false);
		}
		buffer[count++] = (byte) b;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		int bytesRead = 0;
		final int bytesToRead = len;
		do {
			int availableInBuffer = buffer.length - count;
			if (availableInBuffer == 0) {
				flushChunk(false);
				availableInBuffer = buffer.length;
			}
			int bytesToCopy = Math.min(availableInBuffer, len);
			System.arraycopy(b, off + bytesRead, buffer, count, bytesToCopy);
			bytesRead += bytesToCopy;
			len -= bytesToCopy;
			count += bytesToCopy;
		} while (bytesRead < bytesToRead);
	}

	/**
	 * Every flush ends the message with a last-chunk header, even an empty one (0). Do not call it
	 * in the middle of a message.
	 */
	@Override
	public void flush() throws IOException {
		flushChunk(true);
		delegate.flush();
	}

	@Override
	public void close() throws IOException {
		flush();
		delegate.close();
	}

}
