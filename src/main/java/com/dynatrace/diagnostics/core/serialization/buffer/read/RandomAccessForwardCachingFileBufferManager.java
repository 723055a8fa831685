package com.dynatrace.diagnostics.core.serialization.buffer.read;

import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.SmallSharedReadOnlyFileBuffers;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractRandomAccessByteBufferManager;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

@Deprecated
public class RandomAccessForwardCachingFileBufferManager extends AbstractRandomAccessByteBufferManager {

	private long address;
	private SmallSharedReadOnlyFileBuffers fileMappings;
	private ByteBuffer buf;
	private long startPos;
	private long filePayloadSize;

	public RandomAccessForwardCachingFileBufferManager(File file, long startPos) throws IOException {
		this.fileMappings = SmallSharedReadOnlyFileBuffers.forFile(file);
		this.startPos = startPos;
	}

	public void init(long payloadSize) {
		this.filePayloadSize = payloadSize;
	}

	@Override
	public ByteBuffer getBuffer() {
		return buf;
	}

	@Override
	public ByteBuffer ensureBuffer(int atLeast) throws IOException {
		if (getBuffer().remaining() >= atLeast) {
			return getBuffer();
		}

		return mapNext(atLeast);
	}

	// physical position of the buffer, not logical
	protected boolean isMapped(long pos, long bytes) {
		if (buf == null) {
			return false;
		}

		long mapStart = address;
		// The mapped window is counted from address up to the remaining bytes, so bytes before the
		// current position still count as mapped.
		long mapEnd = address + buf.remaining();
		long qStart = pos;
		long qEnd = qStart + bytes; // if we query for less bytes than we currently have, then there is nothing we need to do
		return qStart >= mapStart && qEnd <= mapEnd;
	}

	@Override
	public ByteBuffer moveTo(long physPos, int bytes) throws IOException {
		// Zero or negative sizes are raised to 4 so that at least one int can be read at the new
		// position.
		if (bytes <= 0) {
			// we still want to map, make sure we can read an int!
			bytes = 4;
		}

		long pos = physPos;
		if (!isMapped(physPos, bytes)) {
			buf = mapDirect(physPos, bytes); // if we already have mapped enough, don't query the fileMappings again
		} else {
			// fix position and hope we already have enough bytes mapped
			int offsetPos = (int)(pos - address);
			// Casting to int assumes the offset inside the mapping fits in an int.
			buf.position(offsetPos);
		}
		return buf;
	}

	protected ByteBuffer mapDirect(long pos, int bytes) throws IOException {
		long mapPos = 0;
		int posOffset = 0;
		mapPos = pos;
		buf = fileMappings.forRange(mapPos, bytes);

		address = mapPos + posOffset;
		return buf;
	}

	private ByteBuffer mapNext(int bytes) throws IOException {
		// Calls moveTo only when fewer than bytes remain; exactly bytes remaining also triggers a
		// remap.
		if (buf.remaining() > bytes) {
			// no need to reread anything
			return buf;
		}

		// Remaps starting at the current logical read point, so already consumed bytes are dropped
		// from the window.
		long startpos = this.address + this.buf.position();
		return this.moveTo(startpos, bytes);
	}

	@Override
	public long bufferAddress() {
		return address;
	}

	public long fileSize() throws IOException {
		return fileMappings.fileSize();
	}

	@Override
	public void close() throws IOException {
		if (fileMappings != null) {
			fileMappings.dispose();
		}
		fileMappings = null;
		buf = null;
	}

	@Override
	public void setBufferSize(int bufferSize) {
	}

	@Override
	public void setEntrySize(int bytes) {
	}

	@Override
	public FileChannel getChannel() {
		return fileMappings.getChannel();
	}

	@Override
	public long getPosition() {
		// Fails with a NullPointerException before the first moveTo or after close, since buf is
		// still null then.
		return address + this.buf.position();
	}
}
