package com.dynatrace.diagnostics.sdk.io;

import com.dynatrace.diagnostics.sdk.io.streams.IoStats;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A {@link DataOutput} that writes big-endian values to a stream without buffering them.
 */
public class DataOutputStreamDataOutput implements DataOutput {

	private final DataOutputStream out;
	private final IoStats ioStats;

	/**
	 * @param out the stream to write to
	 * @param ioStats the statistics of the connection the stream belongs to
	 */
	public DataOutputStreamDataOutput(OutputStream out, IoStats ioStats) {
		// No buffer in between, so every write goes straight to the given stream.
		this.out = new DataOutputStream(out);
		this.ioStats = ioStats;
	}

	/**
	 * Only handed out. Writes here do not update it.
	 */
	public IoStats getIoStats() {
		return ioStats;
	}

	@Override
	public void write(byte[] b) throws IOException {
		out.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}

	@Override
	public void writeBoolean(boolean v) throws IOException {
		// Written as one byte, 1 or 0.
		out.writeBoolean(v);
	}

	@Override
	public void writeByte(byte v) throws IOException {
		// Only the low 8 bits are written.
		out.writeByte(v);
	}

	@Override
	public void writeChar(char v) throws IOException {
		out.writeChar(v);
	}

	@Override
	public void writeShort(short v) throws IOException {
		out.writeShort(v);
	}

	@Override
	public void writeInt(int v) throws IOException {
		out.writeInt(v);
	}

	@Override
	public void writeLong(long v) throws IOException {
		out.writeLong(v);
	}

	@Override
	public void writeFloat(float v) throws IOException {
		out.writeFloat(v);
	}

	@Override
	public void writeDouble(double v) throws IOException {
		out.writeDouble(v);
	}

	@Override
	public void flush() throws IOException {
		// Passes through to the underlying stream.
		out.flush();
	}
}
