/*
 * Dispenser view over one FileByteBuffer: every request returns the same wrapped ByteBuffer, and
 * the reported position is the file position taken from the buffer's start offset.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.BufferDispenserInterface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class FileByteBufferDispenser implements BufferDispenserInterface<ByteBuffer> {
	
	private final FileByteBuffer fileBuffer;
	
	public FileByteBufferDispenser(FileByteBuffer fileBuffer) {
		this.fileBuffer = fileBuffer;
	}

	@Override
	public ByteBuffer getBuffer() {
		return fileBuffer.buffer();
	}

	public ByteBuffer nextBuffer() throws IOException {
		return fileBuffer.buffer();
	}

	@Override
	public ByteBuffer nextBuffer(int size) throws IOException {
		// Nothing is mapped or allocated; the assertion only checks that the request fits in the
		// bytes left.
		assert (fileBuffer.buffer().remaining()) >= size;
		return fileBuffer.buffer();
	}

	@Override
	public long getPosition() {
		return fileBuffer.position();
	}

	public FileByteBuffer getFileByteBuffer() {
		return fileBuffer;
	}

	
}
