/*
 * Hands out buffers one after another, with nextBuffer sized by the caller's length.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import java.io.IOException;

public interface BufferDispenserInterface<T> {
	public T getBuffer() throws IOException;
	public T nextBuffer(int length) throws IOException;
	public long getPosition();
}
