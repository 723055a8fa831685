/*
 * Typed write operations on a current ByteBuffer, handed out by WriteableBufferManager and
 * implemented by WriteableBuffer.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import java.nio.ByteBuffer;

public interface WriteableBufferInterface {
	public void put(final byte b);

	public void put(final byte[] src);

	public void put(final byte[] src, final int offset, final int length);

	public void putShort(final short s);

	public void putChar(final char c);

	public void putInt(int value);

	public void putVarInt(final int value);

	public void putLong(long value);

	public void putFloat(float value);

	public void putDouble(double value);

	public void putBoolean(boolean flag);

	/**
	 * In WriteableBuffer this is either an 8-byte long or a variable-length 7-bit encoding, chosen
	 * by its constructor flag.
	 */
	public void putFileReference(long value);

	public int remaining();

	public boolean hasRemaining();

	public ByteBuffer getBuffer();
}
