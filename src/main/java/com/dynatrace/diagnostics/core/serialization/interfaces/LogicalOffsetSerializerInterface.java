package com.dynatrace.diagnostics.core.serialization.interfaces;

import com.dynatrace.diagnostics.util.modern.FileReference;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collection;

/**
 * A serializer for pool-file records, which maps logical record offsets to physical file positions.
 */
public interface LogicalOffsetSerializerInterface<Input, Output, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface, WriteContext, ReadContext>
		extends SerializerInterface<Input, Output, EmitterType, ResolverType, WriteContext, ReadContext> {

	/**
	 * Rewrites the fix-up part of an already written record at the buffer's position.
	 *
	 * @return the number of bytes written, or -1 if the record has no fix-up
	 */
	int performFixup(Input input, BufferManagerInterface<ByteBuffer> buffer) throws IOException;

	/**
	 * Converts a logical record offset to a physical file position; physicalToLogicaloffset below
	 * maps the other way, and the two must agree.
	 */
	long logicalToPhyiscaloffset(FileReference logicalOffset);

	FileReference nullOffset();

	FileReference physicalToLogicaloffset(long physicalOffset);

	Collection<Input> getReferencedObjects(Input input);
}
