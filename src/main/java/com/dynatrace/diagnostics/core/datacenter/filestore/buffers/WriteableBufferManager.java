/*
 * Adapts a ByteBuffer dispenser into one that hands out a single reusable WriteableBuffer. Each
 * nextBuffer call points that wrapper at the ByteBuffer the dispenser returns, so earlier holders
 * see the new target. Position queries pass through to the dispenser.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.BufferDispenserInterface;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class WriteableBufferManager implements BufferDispenserInterface<WriteableBufferInterface> {

	private final BufferDispenserInterface<ByteBuffer> dispenser;
	private final WriteableBuffer writeableBuffer;

	public WriteableBufferManager(final BufferDispenserInterface<ByteBuffer> dispenser, final boolean useFileReferences) {
		this.dispenser = dispenser;
		this.writeableBuffer = new WriteableBuffer(useFileReferences);
	}

	public WriteableBufferManager(final BufferDispenserInterface<ByteBuffer> dispenser) {
		this(dispenser, false);
	}

	@Override
	public WriteableBufferInterface getBuffer() throws IOException {
		// Does not ask the dispenser for anything and returns the wrapper as last set. Call
		// nextBuffer first, because before that the wrapper has no ByteBuffer to write to.
		return writeableBuffer;
	}

	@Override
	public WriteableBufferInterface nextBuffer(int length) throws IOException {
		final ByteBuffer buffer = dispenser.nextBuffer(length);
		writeableBuffer.setBuffer(buffer);
		return writeableBuffer;
	}

	@Override
	public long getPosition() {
		return dispenser.getPosition();
	}
}
