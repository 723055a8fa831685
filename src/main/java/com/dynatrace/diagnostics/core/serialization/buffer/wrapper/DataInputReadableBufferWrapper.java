/*
 * Lets code written against DataInputInterface read from a ReadableBufferInterface. Each read
 * method forwards to the matching getter on the wrapped buffer, so byte order, bounds handling and
 * end-of-data behaviour are those of the buffer. The wrapper holds no read position of its own;
 * that state lives in the buffer, which other code may also hold.
 */
package com.dynatrace.diagnostics.core.serialization.buffer.wrapper;

import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBufferInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;

import java.io.IOException;

public class DataInputReadableBufferWrapper implements DataInputInterface {
	private final ReadableBufferInterface buffer;

	public DataInputReadableBufferWrapper(ReadableBufferInterface buffer) {
		this.buffer = buffer;
	}

	@Override
	public void read(byte[] b) throws IOException {
		buffer.get(b);
	}

	@Override
	public void read(byte[] b, int off, int len) throws IOException {
		buffer.get(b, off, len);
	}

	@Override
	public boolean readBoolean() throws IOException {
		return buffer.getBoolean();
	}

	@Override
	public final byte readByte() throws IOException {
		// readByte is final, so a subclass can override the other reads but not this one.
		return buffer.get();
	}

	@Override
	public char readChar() throws IOException {
		return buffer.getChar();
	}

	@Override
	public double readDouble() throws IOException {
		return buffer.getDouble();
	}

	@Override
	public float readFloat() throws IOException {
		return buffer.getFloat();
	}

	@Override
	public int readInt() throws IOException {
		return buffer.getInt();
	}

	@Override
	public long readLong() throws IOException {
		return buffer.getLong();
	}

	@Override
	public short readShort() throws IOException {
		return buffer.getShort();
	}
}
