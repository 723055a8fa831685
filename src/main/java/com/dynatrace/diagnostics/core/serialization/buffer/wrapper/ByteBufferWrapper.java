package com.dynatrace.diagnostics.core.serialization.buffer.wrapper;

import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractByteBufferManager;

import java.nio.ByteBuffer;

/**
 * Reads and writes primitives directly in a given {@link ByteBuffer}, which does not grow.
 */
public class ByteBufferWrapper extends AbstractByteBufferManager {

	public ByteBufferWrapper(ByteBuffer buffer) {
		setBuffer(buffer);
	}

	@Override
	public void setBuffer(ByteBuffer buffer) {
		super.setBuffer(buffer);
	}

	@Override
	public ByteBuffer ensureBuffer(int size) {
		// Never grows: the same buffer comes back whatever size is asked for, so writing past its
		// limit fails in the buffer itself.
		return getBuffer();
	}

	@Override
	public long position() {
		return getBuffer().position();
	}
}
