/*
 * Stores byte arrays as major version 1 pool-file records. serialize requests one buffer of 4 plus
 * the array length and writes the int length followed by the bytes; deserialize reads the 4-byte
 * length and then that many bytes. Offsets go through NullEntries in both directions, and
 * nullOffset gives the logical value used for null.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.blob;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.BufferDispenserInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.DeserializationOptions;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.NullEntries;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntry;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveEmitterInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveResolverInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.Range;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

import java.io.IOException;

/**
 * Blob record: an int length followed by the bytes, addressed by its file position + 1 (0 = null).
 */
public class BlobPoolFileEntry1 extends PoolFileEntry<byte[], Long> {

	private static final int MINOR_VERSION = 0;

	private BlobPoolFileEntry1(int readMinorVersion) throws UnsupportedVersionException {
		// The readable minor versions range from 0 to MINOR_VERSION; the read version is checked
		// against that range by PoolFileEntry.
		super(new Range<>(Integer.valueOf(0), Integer.valueOf(MINOR_VERSION)), readMinorVersion);
	}

	public static BlobPoolFileEntry1 forMinorVersion(int minorVersion) throws UnsupportedVersionException {
		return new BlobPoolFileEntry1(minorVersion);
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return MINOR_VERSION;
	}

	@Override
	public String defaultFileName() {
		return "blobs" + fileSuffix(); //$NON-NLS-1$
	}

	@Override
	public void serialize(byte[] bytes, BufferDispenserInterface<WriteableBufferInterface> dispenser, PrimitiveEmitterInterface emitter) throws IOException {
		// A 3-byte array takes a 7-byte buffer, 4 for the length and 3 for the data; an empty
		// array takes just the 4 length bytes.
		WriteableBufferInterface buffer = dispenser.nextBuffer(4 + bytes.length);
		buffer.putInt(bytes.length);
		buffer.put(bytes);
	}

	@Override
	public byte[] deserialize(BufferDispenserInterface<ReadableBufferInterface> dispenser, PrimitiveResolverInterface resolver, DeserializationOptions options) throws IOException {
		// The length comes from the record itself; a length of 0 gives an empty array, and a
		// negative value makes the array allocation throw NegativeArraySizeException.
		int length = dispenser.nextBuffer(4).getInt();
		byte[] bytes = new byte[length];
		dispenser.nextBuffer(length).get(bytes);
		return bytes;
	}

	@Override
	public long logicalToPhysicalOffset(Long offset) {
		return NullEntries.correctLogicalToPhysical(offset.longValue());
	}

	@Override
	public Long physicalToLogicalOffset(long physicalOffset) {
		return NullEntries.correctPhysicalToLogical(physicalOffset);
	}

	@Override
	public Long nullOffset() {
		// Logical offset 0 is reserved to mean null, so stored records never use it.
		return 0L;
	}
}
