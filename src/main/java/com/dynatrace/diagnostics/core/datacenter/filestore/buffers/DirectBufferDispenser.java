/*
 * Allocates a new direct buffer of the requested size on every nextBuffer call; getBuffer returns
 * the latest one, or null before the first call.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import java.io.IOException;
import java.nio.ByteBuffer;

public class DirectBufferDispenser extends BufferDispenserAdapter<ByteBuffer> {

	ByteBuffer buffer;

	@Override
	public ByteBuffer getBuffer() throws IOException {
		return buffer;
	}

	@Override
	public ByteBuffer nextBuffer(int size) throws IOException {
		return buffer = ByteBuffer.allocateDirect(size);
	}

}
