/*
 * Collects writes in one direct ByteBuffer and writes it to the channel from
 * AbstractByteBufferManager once it is full or a requested length no longer fits. channelPos
 * counts the bytes that have reached the channel. getSoftPosition adds the bytes still buffered,
 * so it reports where the next byte will land.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.AbstractByteBufferManager;
import com.dynatrace.diagnostics.util.modern.ChannelUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * BufferManager for writing data via a ByteBuffer to a {@link java.nio.channels.FileChannel}.
 **/
public class StreamWriterByteBufferManager extends AbstractByteBufferManager {

	private ByteBuffer buffer;
	private int bufferSize;
	/**
	 * Starts at 0 and grows by the count each writeBuffer writes; it does not include bytes still
	 * sitting in the buffer.
	 */
	protected long channelPos = 0L;

	public StreamWriterByteBufferManager(final RandomAccessFile raf, final int bufferSize) {
		super(raf);
		this.bufferSize = bufferSize;
		// getBuffer allocates here because the buffer field is still null when the constructor
		// runs.
		this.buffer = getBuffer(); // allocates the initial buffer
	}

	@Override
	public ByteBuffer getBuffer() {
		if (buffer == null) {
			buffer = ByteBuffer.allocateDirect(bufferSize);
		}
		return buffer;
	}

	/**
	 * Returns the buffer if it has remaining space.
	 * If the buffer has no space left, the contents of the buffer is written to the channel first.
	 */
	public ByteBuffer nextBuffer() throws IOException {
		if (buffer.hasRemaining()) {
			return buffer;
		}
		writeBuffer();
		return buffer;
	}

	@Override
	public ByteBuffer nextBuffer(final int length) throws IOException {
		return ensureBuffer(length);
	}

	/**
	 * Guarantees at least length free bytes. The buffer is flushed when too little remains, and
	 * replaced when its whole capacity is too small. For example, with bufferSize 4096, 100 bytes
	 * remaining and length 8192, the buffer is flushed, an 8192-byte buffer replaces it, and
	 * bufferSize stays 8192 for later allocations.
	 */
	protected ByteBuffer ensureBuffer(final int length) throws IOException {
		if (buffer == null) {
			bufferSize = bufferSize < length ? length : bufferSize;
			buffer = ByteBuffer.allocateDirect(bufferSize);
		} else if (buffer.remaining() < length) {
			writeBuffer();
			if (buffer.capacity() < length) {
				bufferSize = length;
				buffer = ByteBuffer.allocateDirect(bufferSize);
			}
		}
		return buffer;
	}

	@Override
	public long getSoftPosition() {
		long pos = channelPos;

		ByteBuffer buf = getBuffer();
		if (buf != null) {
			pos += buf.position();
		}

		return pos;
	}

	@Override public void writeBuffer() throws IOException {
		final ByteBuffer buffer = getBuffer();
		// flip limits the write to the bytes put so far. clear afterwards rewinds the buffer so it
		// can be refilled from position 0.
		buffer.flip();
		channelPos += ChannelUtils.writeFully(channel, buffer);
		buffer.clear();
	}

	@Override
	public void dispose() throws Exception {
		super.dispose();
		buffer = null;
	}

	@Override
	public long getPosition() {
		return channelPos;
	}
}
