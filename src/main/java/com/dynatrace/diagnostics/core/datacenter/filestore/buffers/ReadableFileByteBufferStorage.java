/*
 * Allocates one direct buffer large enough for entryCount entries of entrySize bytes. It wraps
 * that buffer, in order, as a FileByteBuffer, then a FileByteBufferDispenser, then a
 * ReadableBufferManager. The getters expose the wrapper, the manager and both sizes.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import java.nio.ByteBuffer;

public class ReadableFileByteBufferStorage<T> {
	private final ByteBuffer buf;
	private final FileByteBuffer fileBuf;
	private final FileByteBufferDispenser fileBufDispenser;

	private final ReadableBufferManager readableBufferManager;
	private final int entrySize;
	private final int entryCount;

	public ReadableFileByteBufferStorage(int entryCount, int entrySize) {
		this.entryCount = entryCount;
		this.entrySize = entrySize;

		// The size is computed in int arithmetic; if the product overflows to a negative value,
		// allocateDirect throws IllegalArgumentException.
		buf = ByteBuffer.allocateDirect(entryCount * entrySize);
		fileBuf = new FileByteBuffer(buf);
		fileBufDispenser = new FileByteBufferDispenser(fileBuf);
		// The buffer is held in memory, so it has no attached file mappings.
		readableBufferManager = new ReadableBufferManager(fileBufDispenser, false);
	}

	public ReadableBufferManager getReadableBufferManager() {
		return readableBufferManager;
	}

	public FileByteBuffer getFileByteBuffer() {
		return fileBuf;
	}

	public int getEntryCount() {
		return entryCount;
	}

	public int getEntrySize() {
		return entrySize;
	}
}
