/*
 * Forwards typed writes to whichever ByteBuffer was last set through setBuffer. Two encodings go
 * through a shared 8-byte scratch array before being copied in. putVarInt delegates to DataIOUtil.
 * putFileReference writes either a plain 8-byte long or, when file references are enabled, 7-bit
 * groups.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import com.dynatrace.diagnostics.sdk.io.DataIOUtil;

import java.nio.ByteBuffer;

/**
 * Wraps a {@link java.nio.ByteBuffer} for write access
 **/
public class WriteableBuffer implements WriteableBufferInterface {
	private ByteBuffer buffer;
	/**
	 * Reused by putVarInt and putFileReference as staging space for one encoded value at a time.
	 */
	private final byte[] scratch = new byte[8];
	private final boolean useFileReferences;

	/**
	 * Use compressed reference layout
	 *
	 * @param useFileReferences
	 */
	public WriteableBuffer(final boolean useFileReferences) {
		this.useFileReferences = useFileReferences;
	}

	/**
	 * Never use compressed reference layout
	 */
	public WriteableBuffer() {
		this(false);
	}

	public final void setBuffer(final ByteBuffer buffer) {
		this.buffer = buffer;
	}

	public final void put(final byte b) {
		buffer.put(b);
	}

	public void put(final byte[] src) {
		buffer.put(src);
	}

	public void put(final byte[] src, final int offset, final int length) {
		buffer.put(src, offset, length);
	}

	public void putShort(final short value) {
		buffer.putShort(value);
	}

	public void putChar(char value) {
		buffer.putChar(value);
	}

	public void putInt(final int value) {
		buffer.putInt(value);
	}

	/**
	 * DataIOUtil writes the encoding into scratch and returns its byte count; only that many bytes
	 * are copied into the buffer.
	 */
	public void putVarInt(final int value) {
		final int length = DataIOUtil.putVarInt(scratch, value);
		buffer.put(scratch, 0, length);
	}

	public void putLong(final long value) {
		buffer.putLong(value);
	}

	public void putFloat(final float value) {
		buffer.putFloat(value);
	}

	public void putDouble(final double value) {
		buffer.putDouble(value);
	}

	public int remaining() {
		return buffer.remaining();
	}

	@Override
	public boolean hasRemaining() {
		return buffer.hasRemaining();
	}

	@Override
	public ByteBuffer getBuffer() {
		return buffer;
	}

	/**
	 * Values up to this cap encode in at most eight 7-bit groups, which fits the 8-byte scratch
	 * array.
	 */
	public static final long MAX_SUPPORTED_FILEREF_VALUE = 72057594037927934L;

	@Override
	public void putBoolean(boolean flag) {
		// Encoded as a single byte, 1 for true and 0 for false.
		put(flag ? (byte) 1 : (byte) 0);
	}

	@Override
	public void putFileReference(long value) {
		if (useFileReferences) {
			if (value > MAX_SUPPORTED_FILEREF_VALUE || value < 0) {
				throw new IllegalArgumentException("Converting a long value (" + value + ") to a file reference failed. Input was < 0 or > " + MAX_SUPPORTED_FILEREF_VALUE);
			}
			// Low 7-bit groups come first, each with the high bit clear, and the last group
			// carries the high bit as terminator. For example, 300 becomes 0x2C then 0x82, because
			// 300 = 2*128 + 44. A value of 0 skips the loop and writes the single byte 0x80.
			int pos = 0;

			long val = value;
			while (val > 0x7F) {
				scratch[pos++] = (byte) (val & 0x7FL);
				val = val >> 7;
			}
			scratch[pos++] = (byte) (0x80 | (val));
			buffer.put(scratch, 0, pos);
		} else {
			buffer.putLong(value);
		}
	}
}
