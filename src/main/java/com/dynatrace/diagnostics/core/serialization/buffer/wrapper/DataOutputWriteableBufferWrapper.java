/*
 * Lets code written against DataOutputInterface write into a WriteableBufferInterface. Each write
 * forwards to the matching put on the wrapped buffer, so encoding and capacity handling belong to
 * the buffer. The wrapper keeps no write offset, so it reports no random access.
 */
package com.dynatrace.diagnostics.core.serialization.buffer.wrapper;

import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBufferInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Wrapper of a {@link WriteableBufferInterface}
 */
public class DataOutputWriteableBufferWrapper implements DataOutputInterface {
	private final WriteableBufferInterface buffer;

	public DataOutputWriteableBufferWrapper(WriteableBufferInterface buffer) {
		this.buffer = buffer;
	}

	@Override
	public void write(byte[] b) throws IOException {
		buffer.put(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		buffer.put(b, off, len);
	}

	public void write(ByteBuffer byteBuffer) throws IOException {
		throw new UnsupportedOperationException("Writing of a ByteBuffer not implemented!");
	}

	@Override
	public void writeBoolean(boolean v) throws IOException {
		buffer.putBoolean(v);
	}

	@Override
	public void writeByte(byte v) throws IOException {
		buffer.put(v);
	}

	@Override
	public void writeChar(char v) throws IOException {
		buffer.putChar(v);
	}

	@Override
	public void writeDouble(double v) throws IOException {
		buffer.putDouble(v);
	}

	@Override
	public void writeFloat(float v) throws IOException {
		buffer.putFloat(v);
	}

	@Override
	public void writeInt(int v) throws IOException {
		buffer.putInt(v);
	}

	/**
	 * This method is not among the overridden interface methods, and its variable-length bytes are
	 * whatever the buffer's putVarInt produces.
	 */
	public void writeVarInt(int v) throws IOException {
		buffer.putVarInt(v);
	}

	@Override
	public void writeLong(long v) throws IOException {
		buffer.putLong(v);
	}

	@Override
	public void writeShort(short v) throws IOException {
		buffer.putShort(v);
	}

	/**
	 * Returns false, so callers must not call position() on this wrapper.
	 */
	public boolean randomAccessSupported() {
		return false;
	}

	/**
	 * This always throws because the wrapper tracks no offset, so calls must be guarded with
	 * randomAccessSupported().
	 */
	public long position() {
		throw new RuntimeException("random access not supported");
	}
}
