/*
 * Maps one-based short offsets of fixed-size pool entries to zero-based positions and byte
 * positions, treating 0 as the null offset, so entry n starts at byte (n - 1) * entrySize(). EOF
 * writing does nothing and isEOF always returns false.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.Range;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

import java.io.IOException;

public abstract class FixedShortOffsetPoolFileEntry<T> extends PoolFileEntry<T, Short> {

	/**
	 * @param acceptsMinorVersions
	 * @param readMinorVersion
	 * @throws UnsupportedVersionException
	 */
	protected FixedShortOffsetPoolFileEntry(final Range<Integer> acceptsMinorVersions, final int readMinorVersion) throws UnsupportedVersionException {
		super(acceptsMinorVersions, readMinorVersion);
	}

	@Override
	public int offsetToPosition(final Short offset) {
		if (offset == null) {
			throw new IllegalArgumentException("Offset must not be null!");
		}
		if (NullEntries.isNullEntry(offset)) {
			return -1;
		} else {
			// Subtracting promotes the short to int, giving a zero-based position.
			return offset - 1;
		}
	}

	@Override
	public Short nullOffset() {
		return 0;
	}

	@Override
	public long logicalToPhysicalOffset(final Short offset) {
		// Casting to long before multiplying avoids int overflow; offset 2 with entrySize() 8
		// gives byte 8.
		return (long) (offset - 1) * entrySize();
	}

	@Override
	public Short physicalToLogicalOffset(final long physicalOffset) {
		final int delta = entrySize();
		// Only byte positions on entry boundaries are valid, and this is checked only when
		// assertions are enabled.
		assert physicalOffset % delta == 0 : "invalid offset: " + physicalOffset + ", size = " + delta;
		// The quotient is cast to short before 1 is added, so byte 48 with entrySize() 16 gives 3
		// + 1 = offset 4.
		return (short) ((short) (physicalOffset / delta) +1);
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
