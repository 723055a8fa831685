/*
 * Hands out one wrapped ReadableBufferInterface for every request without refilling or replacing
 * it, so the caller must supply a buffer that already holds all the data to be read.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import java.io.IOException;

public class AssertingReadableBufferDispenser extends BufferDispenserAdapter<ReadableBufferInterface> {

	ReadableBufferInterface buffer;

	public AssertingReadableBufferDispenser(ReadableBufferInterface buffer) {
		this.buffer = buffer;
	}

	@Override
	public ReadableBufferInterface getBuffer() throws IOException {
		return buffer;
	}

	@Override
	public ReadableBufferInterface nextBuffer(int size) throws IOException {
		// The check runs only with assertions enabled; otherwise the same buffer is returned
		// whatever size is requested.
		assert buffer.remaining() >= size : "Not enough buffer available. Available buffer: " + buffer.remaining()
				+ ", requested: " + size;
		return buffer;
	}

}
