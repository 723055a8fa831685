/*
 * Adapts any DataOutputInterface to a RequestDataOutput by passing each call straight through with
 * the same arguments. It adds no buffering, counting or flush of its own, so byte order and
 * delivery are whatever the wrapped output does.
 */
package com.dynatrace.diagnostics.sdk.io;

import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.interfaces.RequestDataOutput;

import java.io.IOException;

/**
 * The {@link RequestDataOutput} of a request or response: forwards every write to the given output.
 */
public class DefaultRequestDataOutput implements RequestDataOutput {

	/**
	 * The constructor does not check this for null; a null output fails with NullPointerException
	 * on the first write.
	 */
	private final DataOutputInterface out;

	public DefaultRequestDataOutput(DataOutputInterface out) {
		this.out = out;
	}

	@Override
	public void write(byte[] b) throws IOException {
		out.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// Offset and length are passed on unchanged, so range checks are left to the wrapped
		// output.
		out.write(b, off, len);
	}

	@Override
	public void writeBoolean(boolean v) throws IOException {
		out.writeBoolean(v);
	}

	@Override
	public void writeByte(byte v) throws IOException {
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
}
