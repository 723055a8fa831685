/*
 * Writes and reads the fixed-length index record of a class cache entry, major version 1, minor 0,
 * in a file named metaClassIndex plus the inherited suffix. serialize and deserialize walk the
 * same field order, so they must change together. Every record is BYTE_SIZE bytes, which entrySize
 * reports to the fixed-offset base. performFixup rewrites only the trailing timestamp of a stored
 * record and returns where that timestamp sits.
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

/**
 * Fixed-size index record of a cached class: type (byte), name string offset (long), name hash (int), MD5 sum (16
 * bytes), class record offset (long) and last access timestamp (long).
 */
public class MetaClassIndexPoolFileEntry1 extends FixedIntOffsetPoolFileEntry<MetaClassIndex1> {

	private static final int MD5_SIZE = 16;

	/** The timestamp is the last field of the record. */
	private static final int TIMESTAMP_POSITION = 1 + 8 + 4 + MD5_SIZE + 8;

	/**
	 * 1 + 8 + 4 + 16 + 8 = 37 bytes precede the timestamp, so a record is 37 + 8 = 45 bytes.
	 */
	public static final int BYTE_SIZE = TIMESTAMP_POSITION + 8;

	public MetaClassIndexPoolFileEntry1(int minorVersion) throws UnsupportedVersionException {
		// Passes the minor version range 0..0 and the requested minor version to the base class,
		// whose check may throw UnsupportedVersionException.
		super(new Range<Integer>(0, 0), minorVersion);
	}

	public static PoolFileEntryInterface<MetaClassIndex1, Integer> forMinorVersion(int minorVersion) throws UnsupportedVersionException {
		return new MetaClassIndexPoolFileEntry1(minorVersion);
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public int entrySize() {
		return BYTE_SIZE;
	}

	@Override
	public String defaultFileName() {
		return "metaClassIndex" + super.fileSuffix(); //$NON-NLS-1$
	}

	@Override
	public void serialize(MetaClassIndex1 index, BufferDispenserInterface<WriteableBufferInterface> dispenser, PrimitiveEmitterInterface emitter) throws IOException {
		// One buffer for the whole record is taken up front, so the six puts below must add up to
		// exactly BYTE_SIZE.
		WriteableBufferInterface buffer = dispenser.nextBuffer(BYTE_SIZE);
		buffer.put(index.getType());
		buffer.putLong(index.nameIdx);
		buffer.putInt(index.getHashcode());
		byte[] md5 = index.getMd5Sum();
		// A null MD5 is written as a fresh zero-filled array so the record keeps its fixed size;
		// only the first 16 bytes of the array are written.
		buffer.put(md5 != null ? md5 : new byte[MD5_SIZE], 0, MD5_SIZE);
		buffer.putLong(index.offset);
		buffer.putLong(index.timestamp);
	}

	@Override
	public MetaClassIndex1 deserialize(BufferDispenserInterface<ReadableBufferInterface> dispenser, PrimitiveResolverInterface resolver, DeserializationOptions options)
			throws IOException {
		ReadableBufferInterface buffer = dispenser.nextBuffer(BYTE_SIZE);
		byte type = buffer.get();
		long nameIdx = buffer.getLong();
		int nameHashCode = buffer.getInt();
		byte[] md5 = new byte[MD5_SIZE];
		// Always fills a new 16-byte array, so an MD5 that was null on write comes back as an
		// array here, not as null.
		buffer.get(md5);
		long offset = buffer.getLong();
		long timestamp = buffer.getLong();
		return new MetaClassIndex1(resolver, type, nameIdx, nameHashCode, md5, offset, timestamp);
	}

	/**
	 * Rewrites the last access timestamp.
	 *
	 * @return the position of the timestamp within the record
	 */
	@Override
	public int performFixup(MetaClassIndex1 index, BufferDispenserInterface<WriteableBufferInterface> dispenser, PrimitiveEmitterInterface emitter,
			PoolFileEntryFixupType fixupType) throws IOException {
		// Writes only the 8 timestamp bytes; the returned position 37 tells the caller where they
		// belong in the record, and the other fields stay untouched.
		dispenser.nextBuffer(8).putLong(index.timestamp);
		return TIMESTAMP_POSITION;
	}
}
