/*
 * Converts between logical FileReference offsets and physical offsets. Logical offsets start at 1,
 * and 0 is reserved as the null offset. When entrySize is negative the mapping is a plain shift by
 * one; otherwise it also multiplies or divides by the entry size. A single FileReference is reused
 * and returned by every conversion, so each call overwrites the value returned by the previous
 * one. The fixup and referenced-object methods are defaults that do nothing.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.interfaces.BufferManagerInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.LogicalOffsetSerializerInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.modern.FileReference;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collection;

public abstract class DefaultLogicalOffsetSerializer<InputOutput, EmitterType extends EmitterInterface,
		ResolverType extends ResolverInterface> extends DefaultSerializer<InputOutput, EmitterType, ResolverType>
		implements LogicalOffsetSerializerInterface<InputOutput, InputOutput, EmitterType, ResolverType, NoContext, NoContext> {

	/**
	 * Shared mutable result for all conversions. A caller that must keep a value has to copy it
	 * before the next call.
	 */
	final FileReference fileReference = new FileReference(0L);

	protected DefaultLogicalOffsetSerializer(Version version) {
		super(version);
	}
	
	protected FileReference getFileReference(long offset) {
		this.fileReference.setLong(offset);
		return this.fileReference;
	}
	
	protected FileReference getFileReference(int offset) {
		this.fileReference.setInt(offset);
		return this.fileReference;
	}

	@Override
	public int performFixup(InputOutput entry,
			BufferManagerInterface<ByteBuffer> bufferManager) throws IOException {
		return -1;
	}

	@Override
	public long logicalToPhyiscaloffset(FileReference offset) {
		if (offset == null) {
			throw new IllegalArgumentException("Offset must not be null!");
		}
		if (entrySize() < 0) {
			// Variable size: logical 5 maps to physical 4.
			return offset.asLong() - 1;
		}
		// Fixed size: logical 3 with entrySize 16 gives (3 - 1) * 16 = 32.
		return (offset.asLong() - 1) * entrySize();
	}

	@Override
	public FileReference nullOffset() {
		// Logical 0 stands for null, which is why real offsets start at 1.
		this.fileReference.setInt(0);
		return this.fileReference;
	}

	@Override
	public FileReference physicalToLogicaloffset(long offset) {
		if (entrySize() < 0) {
			this.fileReference.setLong(offset + 1);
			return fileReference;
		}
		int entrySize = entrySize();
		// Inverse of the fixed-size case: physical 32 with size 16 gives 32 / 16 = 2, then inc
		// gives 3. An offset that is not a multiple of the size is truncated by the integer
		// division.
		this.fileReference.setLong(offset / entrySize);
		this.fileReference.inc();
		return fileReference;
	}
	
	@Override
	public Collection<InputOutput> getReferencedObjects(InputOutput obj) {
		// Returns null, not an empty collection, so callers must check for null.
		return null;
	}

}
