package com.dynatrace.diagnostics.util.interfaces;

import java.io.IOException;

/**
 * Reads primitive values from a binary source, like {@link java.io.DataInput}. A value that cannot be read
 * completely ends with an {@link IOException} (e.g. {@link java.io.EOFException}).
 */
public interface DataInputInterface {

	/**
	 * Reads bytes until the array is full.
	 *
	 * @param b the array to fill
	 * @throws IOException if the source ends before the array is full
	 */
	void read(byte[] b) throws IOException;

	/**
	 * Reads exactly <code>len</code> bytes into the array, starting at <code>off</code>.
	 *
	 * @param b the array to fill
	 * @param off the first index to fill
	 * @param len the number of bytes to read
	 * @throws IOException if the source ends before <code>len</code> bytes are read
	 */
	void read(byte[] b, int off, int len) throws IOException;

	/**
	 * As with DataInput, each method reads the whole value or throws; none returns a partial value
	 * or -1 at the end.
	 */
	boolean readBoolean() throws IOException;

	byte readByte() throws IOException;

	char readChar() throws IOException;

	short readShort() throws IOException;

	/**
	 * Widths as in DataInput: two bytes for char and short, four for int and float, eight for long
	 * and double.
	 */
	int readInt() throws IOException;

	long readLong() throws IOException;

	float readFloat() throws IOException;

	double readDouble() throws IOException;
}
