/*
 * Read-side dispenser that holds a window of the file as a ByteBuffer obtained from an
 * AbstractRandomAccessByteBufferManager, along with the file address of the buffer's index 0.
 * Reads are served from the window while enough bytes remain; otherwise a new window is mapped
 * starting at the current file address. getPosition and fileAddress turn the buffer position back
 * into a file offset.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.BufferDispenserInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractRandomAccessByteBufferManager;

import java.io.IOException;
import java.nio.ByteBuffer;

public class PoolFileReaderBufferManager implements BufferDispenserInterface<ByteBuffer> {
	protected ByteBuffer buf;
	/**
	 * File offset of buffer index 0, so file position = address + buf.position().
	 */
	protected long address;

	protected AbstractRandomAccessByteBufferManager bufferManager;

	public PoolFileReaderBufferManager(AbstractRandomAccessByteBufferManager bufferManager) {
		super();
		this.bufferManager = bufferManager;
	}

	@Override
	public ByteBuffer getBuffer() {
		return buf;
	}

	public ByteBuffer nextBuffer() throws IOException {
		// buf stays null until map is called, so the nextBuffer variants and getPosition require a
		// prior map.
		if (getBuffer().hasRemaining())
			return getBuffer();
		// With nothing left, a 4-byte window is requested at the current address.
		return nextBuffer(4);
	}

	@Override
	public ByteBuffer nextBuffer(int size) throws IOException {
		if (getBuffer().remaining() >= size)
			return getBuffer();
		return mapNext(size);
	}

	@Override
	public long getPosition() {
		return address + buf.position();
	}

	public ByteBuffer map(final long position, final int size) throws IOException {
		long pos = position;
		if (!isMapped(position, size)) {
			buf = mapDirect(position, size);
		} else {
			// Inside the current window only the position moves: address 1000 and target 1200 set
			// the buffer position to 200.
			final int offset = (int) (pos - address);
			buf.position(offset);
		}
		return buf;
	}

	protected ByteBuffer mapDirect(final long position, final int size) throws IOException {
		buf = bufferManager.moveTo(position, size);
		// The manager may return a buffer whose position is not 0, so address is reduced by that
		// position to keep address + position equal to the requested offset.
		address = position - buf.position();
		return buf;
	}

	protected ByteBuffer mapNext(int size) throws IOException {
		// Here the test is strictly greater; when exactly size bytes are left, map finds the range
		// already mapped and only repositions.
		if (buf.remaining() > size)
			return buf;
		return map(address + buf.position(), size);
	}

	/**
	 * Returns the current file address
	 */
	final public long fileAddress() {
		if (buf == null)
			throw new IllegalStateException("buf is null!");
		return address + buf.position();
	}

	protected boolean isMapped(long position, long size) {
		if (buf == null)
			return false;
		final long address = this.address;
		final long end = this.address + buf.limit();
		long pos = position;
		// The range counts as mapped only if it lies entirely between address and address + limit.
		return pos >= address && pos + size <= end;
	}

}
