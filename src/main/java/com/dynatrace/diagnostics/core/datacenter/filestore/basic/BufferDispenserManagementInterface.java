/*
 * Adds writing, fixups at absolute offsets, size queries, flushing and disposal to the buffer
 * dispenser.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.serapi.Disposable;

import java.io.IOException;

public interface BufferDispenserManagementInterface<T> extends BufferDispenserInterface<T>, Disposable {
	public void writeBuffer() throws IOException;
	/**
	 * A position separate from getPosition; the shown code does not say how the two differ.
	 */
	public long getSoftPosition();

	public void performFixup(T data, long offset) throws IOException;

	public long getChannelSize() throws IOException;
	public void force() throws IOException;
}
