/*
 * Maps one-based int offsets of fixed-size pool entries to zero-based positions and byte
 * positions, with 0 as the null offset and entry n starting at byte (n - 1) * entrySize(). EOF
 * writing does nothing and isEOF always returns false, so the end of the data is not marked inside
 * the entries.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.Range;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

import java.io.IOException;

public abstract class FixedIntOffsetPoolFileEntry<T> extends PoolFileEntry<T, Integer> {

	/**
	 * @param acceptsMinorVersions
	 * @param readMinorVersion
	 * @throws UnsupportedVersionException
	 */
	protected FixedIntOffsetPoolFileEntry(Range<Integer> acceptsMinorVersions, int readMinorVersion) throws UnsupportedVersionException {
		super(acceptsMinorVersions, readMinorVersion);
	}

	@Override
	public int offsetToPosition(final Integer offset) {
		if (offset == null) {
			throw new IllegalArgumentException("Offset must not be null!");
		}
		if (NullEntries.isNullEntry(offset)) {
			return -1;
		} else {
			// Offsets are one-based, so offset 1 maps to position 0.
			return offset - 1;
		}
	}

	@Override
	public Integer nullOffset() {
		return 0;
	}

	@Override
	public long logicalToPhysicalOffset(final Integer offset) {
		// Widening to long before multiplying keeps the product from overflowing int; offset 3
		// with entrySize() 16 gives byte 32.
		return (long) (offset - 1) * entrySize();
	}

	@Override
	public Integer physicalToLogicalOffset(final long physicalOffset) {
		final int delta = entrySize();
		// Only byte positions on entry boundaries are valid, and this is checked only when
		// assertions are enabled.
		assert physicalOffset % delta == 0 : "invalid offset: " + physicalOffset + ", size = " + delta;
		// Inverse of logicalToPhysicalOffset: byte 32 with entrySize() 16 gives offset 3.
		return (int) (physicalOffset / delta) + 1;
	}

	@Override
	public void writeEOF(final BufferDispenserInterface<WriteableBufferInterface> bufferDispenser) throws IOException {
		// no EOF necessary
	}

	@Override
	public boolean isEOF(final BufferDispenserInterface<ReadableBufferInterface> bufferDispenser) throws IOException {
		// no EOF necessary
		return false;
	}

}
