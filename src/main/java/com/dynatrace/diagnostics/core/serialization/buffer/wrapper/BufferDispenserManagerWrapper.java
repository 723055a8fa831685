/*
 * Adapts a BufferManagerInterface to the BufferDispenserInterface by forwarding each call to the
 * wrapped manager. The current buffer, its position and any replacement buffer all come from that
 * manager, and the wrapper holds no state of its own.
 */
package com.dynatrace.diagnostics.core.serialization.buffer.wrapper;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.BufferDispenserInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.BufferManagerInterface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Implementation of the BufferDispenserInterface<ByteBuffer> using a BufferManagerInterface<ByteBuffer>.
 */
public class BufferDispenserManagerWrapper implements BufferDispenserInterface<ByteBuffer> {
	private final BufferManagerInterface<ByteBuffer> bufferManager;

	public BufferDispenserManagerWrapper(BufferManagerInterface<ByteBuffer> bufferManager) {
		this.bufferManager = bufferManager;
	}

	@Override
	public ByteBuffer getBuffer() {
		return bufferManager.getBuffer();
	}

	@Override
	public long getPosition() {
		return bufferManager.position();
	}

	@Override
	public ByteBuffer nextBuffer(int blockSizeBytes) throws IOException {
		// The block size goes to ensureBuffer unchanged, and the manager decides whether the
		// current buffer or a new one is returned.
		return bufferManager.ensureBuffer(blockSizeBytes);
	}
}
