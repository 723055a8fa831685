/*
 * Pairs a ByteBuffer with the file offset of its first byte, so positions inside the buffer map to
 * file positions.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import java.nio.ByteBuffer;

public class FileByteBuffer {

	public long startPos =0;
	public final ByteBuffer buf;

	public FileByteBuffer(ByteBuffer buf) {
		this.buf = buf;
	}

	public void moveTo(long pos) {
		// Moving back to startPos resets the position to 0.
		int offset = (int) (pos - startPos);
		assert(offset >= 0);
		// With assertions off, a target before startPos is ignored.
		if (offset >= 0){
			buf.position(offset);
		}
	}

	public ByteBuffer buffer() {
		return buf;
	}

	public long position() {
		// For example, startPos 4096 and buffer position 10 give file position 4106.
		return startPos + buf.position();
	}

}
