/*
 * Base implementation of BufferDispenserInterface in which every buffer getter returns null and
 * the position is 0, so subclasses override only the methods they use.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.BufferDispenserInterface;

import java.io.IOException;

public class BufferDispenserAdapter<T> implements BufferDispenserInterface<T> {

	@Override
	public T getBuffer() throws IOException {
		return null;
	}

	public T nextBuffer() throws IOException {
		return null;
	}

	@Override
	public T nextBuffer(int size) throws IOException {
		return null;
	}

	@Override
	public long getPosition() {
		return 0;
	}

}
