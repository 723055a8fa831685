/*
 * Reads and writes ClassCacheMetadata as a fixed 24-byte record of three longs. serialize writes
 * the size of the last cleanup, then the time of the last cleanup, then the creation date.
 * deserialize reads the longs back in that same order but passes them to the constructor as time,
 * size and creation date. Every minor version falls into the switch defaults, so all of them share
 * this one layout. Offsets are ints, and a null entry uses offset 0.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.metaclass;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.BufferDispenserInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.DeserializationOptions;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.FixedIntOffsetPoolFileEntry;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveEmitterInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveResolverInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.ClassCacheMetadata;
import com.dynatrace.diagnostics.core.datacenter.serapi.Range;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

import java.io.IOException;

public class ClassCacheMetadataPoolFileEntry1 extends FixedIntOffsetPoolFileEntry<ClassCacheMetadata>
{
	static final int rangeStart = 0;
	static final int rangeEnd = 0;

	@Override
	public int getMajorVersion()
	{
		return 1;
	}

	@Override
	public int getMinorVersion()
	{
		return 0;
	}

	public ClassCacheMetadataPoolFileEntry1(final int minorVersion) throws UnsupportedVersionException
	{
		// The range is (0, 0), the same values held by rangeStart and rangeEnd; the minor version
		// is passed up so getEffectiveMinorVersion can choose a layout.
		super(new Range<Integer>(0, 0), minorVersion);
	}

	@Override
	public int entrySize()
	{
		// There are no case labels, so the record size is 24 bytes for every minor version.
		switch (getEffectiveMinorVersion())
		{
		default:
			return (BYTE_SIZE);
		}
	}

	/**
	 * Three 8-byte longs: 8 + 8 + 8 = 24.
	 */
	public static final int BYTE_SIZE = 8 + 8 + 8;

	@Override
	public ClassCacheMetadata deserialize(final BufferDispenserInterface<ReadableBufferInterface> bufferDispenser,
			final PrimitiveResolverInterface primitiveResolver, final DeserializationOptions options) throws IOException
	{
		// The three longs are read from the buffer the dispenser returns here, without asking for
		// a size.
		final ReadableBufferInterface buff = bufferDispenser.getBuffer();
		switch (getEffectiveMinorVersion())
		{
		default:
			// This read order must stay the same as the write order in serialize, or the fields
			// would be swapped when they are read back.
			final long sizeOfLastCleanup = buff.getLong();
			final long timeOfLastCleanup = buff.getLong();
			final long classCacheCreationDate = buff.getLong();
			return new ClassCacheMetadata(timeOfLastCleanup, sizeOfLastCleanup, classCacheCreationDate);
		}
	}

	@Override
	public void serialize(final ClassCacheMetadata cache, final BufferDispenserInterface<WriteableBufferInterface> bufferDispenser,
			final PrimitiveEmitterInterface primitiveEmitter) throws IOException
	{
		// Asks for exactly entrySize() bytes (24), so the three putLong calls below fill the
		// buffer completely.
		final WriteableBufferInterface buff = bufferDispenser.nextBuffer(entrySize());
		switch (getEffectiveMinorVersion())
		{
		default:
			buff.putLong(cache.getSizeOfLastCleanup());
			buff.putLong(cache.getTimeOfLastCleanup());
			buff.putLong(cache.getClassCacheCreationDate());
		}
	}

	public static PoolFileEntryInterface<ClassCacheMetadata, Integer> forMinorVersion(final int minorVersion)
			throws UnsupportedVersionException
	{
		return new ClassCacheMetadataPoolFileEntry1(minorVersion);
	}

	@Override
	public String defaultFileName()
	{
		return "metadata" + super.fileSuffix();
	}

	@Override
	public Integer nullOffset()
	{
		// Offset 0 stands for "no entry" in this pool.
		return 0;
	}

}
