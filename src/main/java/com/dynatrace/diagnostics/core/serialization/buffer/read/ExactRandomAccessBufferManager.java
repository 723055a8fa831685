/*
 * Reads a file through a channel into a buffer sized to the bytes requested. The buffer is
 * refilled from the channel on every ensureBuffer or moveTo call; earlier contents are never
 * reused. fileOffset records the file position where the current buffer starts, and position adds
 * the buffer's read position to it. flip, clear and reset do nothing, because fillBuffer already
 * leaves the buffer ready to read. Each fill counts a file access and, when statistics are
 * supplied, records the bytes read and the elapsed time.
 */
package com.dynatrace.diagnostics.core.serialization.buffer.read;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.SessionReadingStats;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractRandomAccessByteBufferManager;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class ExactRandomAccessBufferManager extends AbstractRandomAccessByteBufferManager {

	private static final int DEFAULT_BUFFER_SIZE = 1048576;

	private long fileOffset = 0;
	private final File file;

	private ExactRandomAccessBufferManager(File file, FileChannel channel, int bufferSize, SessionReadingStats readingStats) {
		super(channel, BufferCachingType.forward, readingStats);
		// Starts with a zero limit, so nothing is readable until the first fill.
		ByteBuffer dummyBuffer = ByteBuffer.allocate(bufferSize);
		dummyBuffer.limit(0);
		setBuffer(dummyBuffer);
		this.file = file;
	}

	@Override
	protected void setBuffer(ByteBuffer buffer) {
		super.setBuffer(buffer);
	}
	
	@Override
	public void flip() {
		//empty
	}
	
	@Override
	public void clear() {
		//empty
	}

	@Override
	public void reset() {
		//empty
	}

	@Override
	public ByteBuffer ensureBuffer(int capacity) throws IOException {
		// Continues from the channel's current position, which follows the previous fill's bytes
		// rather than the buffer's read position.
		fileOffset = getChannel().position();
		fillBuffer(capacity);
		return getBuffer();
	}

	@Override
	public ByteBuffer moveTo(long position, int posSize) throws IOException {
		assert position >= 0 : "cannot read from negative position";
		getChannel().position(position);
		fileOffset = position;
		fillBuffer(posSize);
		return getBuffer();
	}

	private void fillBuffer(int capacity) throws IOException {
		getBuffer().clear();
		// The buffer is replaced only when it is too small. It is never shrunk; a larger one is
		// simply limited to the requested size.
		if (getBuffer().capacity() < capacity) {
			setBuffer(ByteBuffer.allocate(capacity));
		}
		getBuffer().limit(capacity);
		int bytes = 0;
		long startTime = System.currentTimeMillis();
		// Loops until the requested bytes are in or a read returns zero or end of stream, so near
		// the end of the file fewer bytes may be readable.
		while (getChannel().read(getBuffer()) > 0 && getBuffer().remaining() > 0) {
		}
		long endTime = System.currentTimeMillis();
		SessionReadingStats readingStats = getReadingStats();
		if (readingStats != null) {
			// Records the bytes actually read; this is taken before the flip resets the position.
			readingStats.add(getBuffer().position(), endTime - startTime);
		}
		incrementFileAccessCount();
		getBuffer().flip();
	}

	@Override
	public long bufferAddress() {
		return fileOffset;
	}

	@Override
	public long position() {
		return fileOffset + getBuffer().position();
	}

	public static ExactRandomAccessBufferManager create(File file, FileChannel channel, SessionReadingStats readingStats)
			throws IOException {
		return create(file, channel, DEFAULT_BUFFER_SIZE, readingStats);
	}
	public static ExactRandomAccessBufferManager create(File file, FileChannel channel, int bufferSize,
			SessionReadingStats readingStats) throws IOException {
		FileChannel chan = channel;
		if (chan == null) {
			chan = getFileChannel(file, MemoryMappedBufferManager.BufferMode.read);
		}
		return new ExactRandomAccessBufferManager(file, chan, bufferSize, readingStats);
	}

}
