package com.dynatrace.diagnostics.core.serialization.buffer.wrapper;

import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * For comments see {@link java.io.DataInputStream}
 * <p/>
 * In comparison to the DataInputStream, this class does not support
 * the readLine and readUTF methods.
 */
public class DataInputStreamWrapper implements DataInputInterface, AutoCloseable {
	/**
	 * Not final and may be null after the no-argument constructor; every read dereferences it and
	 * throws NullPointerException until setDataInputStream is called.
	 */
	private DataInputStream stream;

	/**
	 * You will need to set the stream after this constructor. See
	 * {@link #setDataInputStream(DataInputStream)}
	 */
	public DataInputStreamWrapper() {
	}

	/**
	 * Create new instance with the specified stream
	 *
	 * @param stream The stream to read from
	 */
	public DataInputStreamWrapper(DataInputStream stream) {
		this.setDataInputStream(stream);
	}

	public DataInputStream getDataInputStream() {
		return this.stream;
	}

	public void setDataInputStream(DataInputStream stream) {
		this.stream = stream;
	}

	@Override
	public final byte readByte() throws IOException {
		return this.stream.readByte();
	}

	@Override
	public void read(byte[] b) throws IOException {
		// readFully blocks until the whole array is filled and throws EOFException if the stream
		// ends first, so a short read never goes unnoticed.
		this.stream.readFully(b);
	}

	@Override
	public void read(byte[] b, int off, int len) throws IOException {
		// Rejects a negative length up front with an explicit message; len 0 passes and reads
		// nothing.
		if (len < 0)
			throw new IndexOutOfBoundsException("invalid length: " + len);

		this.stream.readFully(b, off, len);
	}

	@Override
	public char readChar() throws IOException {
		return this.stream.readChar();
	}

	@Override
	public double readDouble() throws IOException {
		return this.stream.readDouble();
	}

	@Override
	public float readFloat() throws IOException {
		return this.stream.readFloat();
	}

	@Override
	public int readInt() throws IOException {
		return this.stream.readInt();
	}

	@Override
	public long readLong() throws IOException {
		return this.stream.readLong();
	}

	@Override
	public short readShort() throws IOException {
		return this.stream.readShort();
	}

	@Override
	public boolean readBoolean() throws IOException {
		return this.stream.readBoolean();
	}

	@Override
	public void close() throws IOException {
		// Closes the wrapped stream as well, so a caller that still holds it via
		// getDataInputStream can no longer read from it.
		this.stream.close();
	}
}
