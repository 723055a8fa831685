/*
 * Keeps one direct ByteBuffer, first allocated with the constructor size, and reuses it for as
 * long as it can hold a request.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import java.io.IOException;
import java.nio.ByteBuffer;

public class DefaultBufferDispenser extends BufferDispenserAdapter<ByteBuffer> {

	ByteBuffer buffer;

	public DefaultBufferDispenser(int size) {
		super();
		this.buffer = ByteBuffer.allocateDirect(size);
	}

	@Override
	public ByteBuffer getBuffer() throws IOException {
		return buffer;
	}

	@Override
	public ByteBuffer nextBuffer(int size) throws IOException {
		// Enough bytes left returns the buffer unchanged, enough capacity clears it and drops its
		// contents, and otherwise a direct buffer of exactly the requested size replaces it.
		if (buffer.remaining() >= size)
			return buffer;
		if (buffer.capacity() >= size) {
			buffer.clear();
			return buffer;
		}
		buffer = ByteBuffer.allocateDirect(size);
		return buffer;
	}

}
