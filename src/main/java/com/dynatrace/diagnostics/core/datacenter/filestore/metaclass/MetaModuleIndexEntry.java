/*
 * Reads and writes MetaModuleIndex1 as a fixed 40-byte record with int offsets. The module name
 * and hash are stored as long references: serialize gets them from primitiveEmitter.emitString and
 * emitBlob, and deserialize turns them back with primitiveResolver.resolveString and resolveBlob.
 * The four version numbers are stored as shorts, followed by offset and bytesOffset as longs.
 * Every minor version uses this one layout, and offset 0 marks a null entry.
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
import com.dynatrace.diagnostics.core.datacenter.serapi.Range;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

import java.io.IOException;

public class MetaModuleIndexEntry extends FixedIntOffsetPoolFileEntry<MetaModuleIndex1>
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

	public MetaModuleIndexEntry(final int minorVersion) throws UnsupportedVersionException
	{
		// The range is (0, 0), the same values held by rangeStart and rangeEnd; the minor version
		// goes to the base class for getEffectiveMinorVersion.
		super(new Range<Integer>(0, 0), minorVersion);
	}

	@Override
	public int entrySize()
	{
		// There are no case labels, so the size is 40 bytes for every minor version.
		switch (getEffectiveMinorVersion())
		{
		default:
			// 8 (name ref) + 8 (hash ref) + 4 × 2 (shorts) + 8 (offset) + 8 (bytesOffset) = 40;
			// the literal 40 in deserialize and serialize must match this value.
			return 40;
		}
	}

	@Override
	public MetaModuleIndex1 deserialize(final BufferDispenserInterface<ReadableBufferInterface> bufferDispenser,
			final PrimitiveResolverInterface primitiveResolver, final DeserializationOptions options) throws IOException
	{
		// 5 longs: name, hash, 4 version shorts, offset, bytes offset
		final ReadableBufferInterface buff = bufferDispenser.nextBuffer(40);
		// The no-argument constructor leaves bytesOffset at -1, but the setters below overwrite
		// every field that is read.
		final MetaModuleIndex1 index = new MetaModuleIndex1();

		// Fields are read in exactly the order serialize writes them: name, hash, major, minor,
		// build, revision, offset, bytesOffset.
		index.setName(primitiveResolver.resolveString(buff.getLong()));
		index.setHash(primitiveResolver.resolveBlob(buff.getLong()));
		// Each version number takes 2 bytes, so all four together use 8 bytes, the size of one
		// long.
		index.setMajorVersion(buff.getShort());
		index.setMinorVersion(buff.getShort());
		index.setBuildNumber(buff.getShort());
		index.setRevisionNumber(buff.getShort());
		index.setOffset(buff.getLong());
		// A bytesOffset of -1 that was written comes back as -1.
		index.setBytesOffset(buff.getLong());

		return index;
	}

	@Override
	public void serialize(final MetaModuleIndex1 obj, final BufferDispenserInterface<WriteableBufferInterface> bufferDispenser,
			final PrimitiveEmitterInterface primitiveEmitter) throws IOException
	{
		// The serialize side also asks for exactly 40 bytes, matching entrySize().
		final WriteableBufferInterface buff = bufferDispenser.nextBuffer(40);

		/* name */
		buff.putLong(primitiveEmitter.emitString(obj.getName()));
		/* hash */
		buff.putLong(primitiveEmitter.emitBlob(obj.getHash()));
		/* major */
		buff.putShort(obj.getMajorVersion());
		/* minor */
		buff.putShort(obj.getMinorVersion());
		/* bno */
		buff.putShort(obj.getBuildNumber());
		/* rno */
		buff.putShort(obj.getRevisionNumber());
		/* offs */
		buff.putLong(obj.getOffset());
		/* bytesOffset */
		buff.putLong(obj.getBytesOffset());
	}

	public static PoolFileEntryInterface<MetaModuleIndex1, Integer> forMinorVersion(final int minorVersion)
			throws UnsupportedVersionException
	{
		return new MetaModuleIndexEntry(minorVersion);
	}

	@Override
	public String defaultFileName()
	{
		// Same name as MetaModuleIndexEntryFactory.defaultFileName.
		return "metaModuleIndex" + super.fileSuffix();
	}

	@Override
	public Integer nullOffset()
	{
		// Offset 0 stands for "no entry".
		return 0;
	}

}
