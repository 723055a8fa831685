/*
 * Adapts a ByteBuffer dispenser into one that hands out ReadableBufferInterface views, while
 * position queries pass straight through. There is only one ReadableBuffer, which is pointed at
 * whatever ByteBuffer the underlying dispenser returns. A view obtained earlier is therefore
 * retargeted by the next getBuffer or nextBuffer call.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.BufferDispenserInterface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ReadableBufferManager implements BufferDispenserInterface<ReadableBufferInterface> {
	final BufferDispenserInterface<ByteBuffer> dispenser;
	final ReadableBuffer readableBuffer;

	public ReadableBufferManager(final BufferDispenserInterface<ByteBuffer> dispenser, final boolean hasAttachedFileMappings) {
		this.dispenser = dispenser;
		readableBuffer = new ReadableBuffer(hasAttachedFileMappings);
	}

	ReadableBufferInterface wrapBuffer(final ByteBuffer buffer) {
		readableBuffer.setBuffer(buffer);
		return readableBuffer;
	}

	@Override
	public ReadableBufferInterface getBuffer() throws IOException {
		return wrapBuffer(dispenser.getBuffer());
	}

	@Override
	public ReadableBufferInterface nextBuffer(int length) throws IOException {
		final ByteBuffer buffer = dispenser.nextBuffer(length);
		// When the dispenser hands back the very ByteBuffer instance already wrapped, the wrapper
		// is returned as is and setBuffer is not called again.
		if (readableBuffer != null && readableBuffer.getBuffer() == buffer) {
			return readableBuffer;
		}
		return wrapBuffer(buffer);
	}

	@Override
	public long getPosition() {
		return dispenser.getPosition();
	}
}
