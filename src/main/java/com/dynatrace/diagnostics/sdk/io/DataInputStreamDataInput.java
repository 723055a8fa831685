/*
 * Reads connection data by wrapping the given stream in a DataInputStream and passing each typed
 * read to it. Every value is decoded big-endian, and each read blocks until all of its bytes have
 * arrived. If the stream ends first, the read throws EOFException. The IoStats passed in is only
 * stored and handed out by getIoStats; no read here adds to it.
 */
package com.dynatrace.diagnostics.sdk.io;

import com.dynatrace.diagnostics.sdk.io.streams.IoStats;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link DataInput} that reads big-endian values from a stream.
 */
public class DataInputStreamDataInput implements DataInput {

	/**
	 * Wrapping the stream supplies big-endian decoding and readFully on top of a plain
	 * InputStream.
	 */
	private final DataInputStream in;
	private final IoStats ioStats;

	/**
	 * @param in the stream to read from
	 * @param ioStats the statistics of the connection the stream belongs to
	 */
	public DataInputStreamDataInput(InputStream in, IoStats ioStats) {
		this.in = new DataInputStream(in);
		this.ioStats = ioStats;
	}

	public IoStats getIoStats() {
		return ioStats;
	}

	@Override
	public void read(byte[] b) throws IOException {
		// A plain InputStream.read may return fewer bytes than asked for. readFully instead fills
		// the whole array or throws EOFException, so DataIOUtil.readByteArray gets exactly the
		// length it read before.
		in.readFully(b);
	}

	@Override
	public void read(byte[] b, int off, int len) throws IOException {
		in.readFully(b, off, len);
	}

	@Override
	public boolean readBoolean() throws IOException {
		return in.readBoolean();
	}

	@Override
	public byte readByte() throws IOException {
		return in.readByte();
	}

	@Override
	public char readChar() throws IOException {
		return in.readChar();
	}

	@Override
	public short readShort() throws IOException {
		return in.readShort();
	}

	@Override
	public int readInt() throws IOException {
		// Reads the four bytes high-order first, the same order that DataIOUtil.writeInt writes.
		return in.readInt();
	}

	@Override
	public long readLong() throws IOException {
		return in.readLong();
	}

	@Override
	public float readFloat() throws IOException {
		return in.readFloat();
	}

	@Override
	public double readDouble() throws IOException {
		return in.readDouble();
	}
}
