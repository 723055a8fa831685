/*
 * Base for serializers whose objects are addressed by logical offsets: it maps 1-based logical
 * references to physical byte offsets and back, with logical 0 as the null reference. With a fixed
 * entry size, physical = entrySize * (logical - 1); with a negative entry size, physical = logical
 * - 1. Every reference these methods return is the same shared scratch FileReference, so a caller
 * must use or copy the value before the next call on this serializer. performFixup returns -1 and
 * getReferencedObjects returns null by default.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.core.serialization.interfaces.BufferManagerInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.LogicalOffsetSerializerInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.modern.FileReference;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collection;

public abstract class LogicalOffsetSerializer<Input, Output, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface, WriteContext, ReadContext>
	extends Serializer<Input, Output, EmitterType, ResolverType, WriteContext, ReadContext>
	implements
	LogicalOffsetSerializerInterface<Input, Output, EmitterType, ResolverType, WriteContext, ReadContext> {

	protected LogicalOffsetSerializer(Version version) {
		super(version);
	}

	/*
	 * A shared instance of FileReference that is reused for all calls. The calculated FileReference is only valid
	 * until the next call that updates it.
	 */
	final FileReference scratchReference = new FileReference(0L);

	/**
	 * Both overloads store the value in the shared scratch reference and return that same object,
	 * so the result is overwritten by the next call.
	 */
	protected FileReference getFileReference(long val) {
		scratchReference.setLong(val);
		return scratchReference;
	}

	protected FileReference getFileReference(int val) {
		scratchReference.setInt(val);
		return scratchReference;
	}

	@Override
	public int performFixup(Input instance, BufferManagerInterface<ByteBuffer> offsetLookup) throws IOException {
		// Default performs no fixup and returns -1.
		return -1;
	}

	@Override
	public long logicalToPhyiscaloffset(FileReference offset) {
		if (offset == null) {
			throw new IllegalArgumentException("Offset must not be null!");
		}
		// Negative entry size: logical 3 maps to byte 2. Fixed size, for example entrySize 16:
		// logical 3 maps to 16 * 2 = 32.
		if (entrySize() < 0) {
			return offset.asLong() - 1;
		}
		return entrySize() * (offset.asLong() - 1);
	}

	@Override
	public FileReference nullOffset() {
		// Logical offsets start at 1, so 0 is free to stand for no reference.
		scratchReference.setInt(0);
		return scratchReference;
	}

	@Override
	public FileReference physicalToLogicaloffset(long offset) {

		// Inverse of the negative-size case: physical 2 maps back to logical 3.
		if (entrySize() < 0) {
			scratchReference.setLong(offset + 1);
			return scratchReference;
		}

		int e = entrySize();
		// The assertion is only checked when assertions are enabled. Example with entrySize 16:
		// physical 32 becomes 32 / 16 = 2, then inc gives logical 3, the inverse of
		// logicalToPhyiscaloffset.
		assert offset % e == 0;
		scratchReference.setLong(offset / e);
		scratchReference.inc();
		return scratchReference;
	}

	@Override
	public Collection<Input> getReferencedObjects(Input object) {
		// Default returns null rather than an empty collection.
		return null;
	}
}
