package com.dynatrace.diagnostics.util.interfaces;

import java.io.IOException;

/**
 * Writes primitive values to a binary sink, like {@link java.io.DataOutput}. A sink may also support random
 * access, i.e. reserving room for a value and filling it in later.
 */
public interface DataOutputInterface {

	void write(byte[] b) throws IOException;

	void write(byte[] b, int off, int len) throws IOException;

	void writeBoolean(boolean v) throws IOException;

	/**
	 * Takes a byte, not an int as DataOutput does.
	 */
	void writeByte(byte v) throws IOException;

	void writeChar(char v) throws IOException;

	void writeShort(short v) throws IOException;

	void writeInt(int v) throws IOException;

	void writeLong(long v) throws IOException;

	void writeFloat(float v) throws IOException;

	void writeDouble(double v) throws IOException;

	/**
	 * @return whether {@link #position()}, {@link #skipInt()} and {@link #writeInt(int, int)} are supported
	 */
	default boolean randomAccessSupported() {
		// Check this before calling position, skipInt or writeInt(int, int), whose defaults throw
		// UnsupportedOperationException.
		return false;
	}

	/**
	 * @return the position of the next write
	 */
	default long position() {
		throw new UnsupportedOperationException("random access not supported");
	}

	/**
	 * Reserves room for an int that is written later with {@link #writeInt(int, int)}.
	 */
	default void skipInt() throws IOException {
		// Typical use: remember position(), call skipInt(), write the body, then fill in the
		// reserved int with writeInt(int, int).
		throw new UnsupportedOperationException("random access not supported");
	}

	/**
	 * Writes an int at the given position without moving the position of the next write.
	 */
	default void writeInt(int position, int v) throws IOException {
		throw new UnsupportedOperationException("random access not supported");
	}
}
