/*
 * Reads primitives from a ByteBuffer through ReadableBufferInterface, delegating nearly every call
 * and returning itself from the bulk, mark and reset calls for chaining. A boolean is one byte
 * that must be 0 or 1. A file reference is either a fixed 8-byte long or, when variableLength is
 * set, a base-128 number with the lowest seven bits first.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import java.nio.ByteBuffer;

public class ReadableBuffer implements ReadableBufferInterface {

	private ByteBuffer buffer;
	private final boolean variableLength;

	public ReadableBuffer(ByteBuffer buffer, boolean variableLength) {
		this.buffer = buffer;
		this.variableLength = variableLength;
	}

	public ReadableBuffer(final ByteBuffer buffer) {
		this(buffer, false);
	}
	
	/**
	 * This package-private constructor leaves buffer null until setBuffer is called.
	 */
	ReadableBuffer(boolean variableLength) {
		this.variableLength = variableLength;
	}

	void setBuffer(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	@Override
	public byte get(){
		return buffer.get();
	}

	@Override
	public ReadableBufferInterface get(final byte[] bytes) {
		buffer.get(bytes);
		return this;
	}

	@Override
	public ReadableBufferInterface get(final byte[] bytes, final int offset, final int length) {
		buffer.get(bytes, offset, length);
		return this;
	}

	@Override
	public void skip(final int count) {
		// A count of zero or less leaves the position unchanged.
		if (count > 0)
			buffer.position(buffer.position() + count);
	}
	
	@Override
	public boolean getBoolean() {
		final byte value = get();
		// The byte is consumed even when the value is rejected.
		if (value == 1)
			return true;
		else if (value == 0)
			return false;
		else
			throw new RuntimeException("getBoolean : byte has to be either 0 or 1! but is: " + value);
	}
	
	@Override
	public short getShort() {
		return buffer.getShort();
	}
	
	@Override
	public char getChar() {
		return buffer.getChar();
	}

	@Override
	public int getInt() {
		return buffer.getInt();
	}
	
	@Override
	public long getLong() {
		return buffer.getLong();
	}

	@Override
	public float getFloat() {
		return buffer.getFloat();
	}
	
	@Override
	public double getDouble() {
		return buffer.getDouble();
	}
	
	@Override
	public long getFileReference() {
		if (variableLength) {
			long ref = 0L;
			int counter = 0;
			long multiplier = 1L;
			byte addend = buffer.get();
			// Bytes 0 to 127 add seven more bits and continue the number, and the first byte with
			// its high bit set ends it, adding its low seven bits; 0x05 then 0x81 gives 5 + 1 *
			// 128 = 133.
			while (addend < 0x80 && addend >= 0)
			{
				ref += addend * multiplier;
				multiplier *= 0x80;
				addend = buffer.get();
			}
			ref += (addend & 0x7f) * multiplier;
			return ref;
		} else
		return buffer.getLong();
	}
	
	@Override
	public int remaining() {
		return buffer.remaining();
	}
	
	@Override
	public boolean hasRemaining() {
		return buffer.hasRemaining();
	}
	
	@Override
	@Deprecated
	public ByteBuffer getBuffer() {
		return buffer;
	}

	@Override
	public ReadableBufferInterface mark() {
		buffer.mark();
		return this;
	}

	@Override
	public ReadableBufferInterface reset() {
		buffer.reset();
		return this;
	}

	@Override
	public int limit() {
		return buffer.limit();
	}
	
	@Override
	public int position() {
		return buffer.position();
	}
}
