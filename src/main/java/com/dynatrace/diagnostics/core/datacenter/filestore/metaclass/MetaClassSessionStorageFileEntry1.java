/*
 * Stores a session's meta classes by delegating to the class cache record format
 * MetaClassFileEntry1. Each MetaClass is wrapped in a MetaClassStorageItem before writing and
 * unwrapped after reading. Version numbers and the file name come from the delegate, so both files
 * share one layout. Offsets are logical values converted through NullEntries, with 0 as the null
 * offset.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.metaclass;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.BufferDispenserInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.DeserializationOptions;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.NullEntries;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntry;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveEmitterInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveResolverInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassStorageItem;
import com.dynatrace.diagnostics.core.datacenter.serapi.Range;
import com.dynatrace.diagnostics.metadata.MetaClass;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

import java.io.IOException;

/**
 * The meta classes of a stored session, in the record format of the class cache ({@link MetaClassFileEntry1}).
 */
public class MetaClassSessionStorageFileEntry1 extends PoolFileEntry<MetaClass, Long> {

	/**
	 * Built for the same minor version as this entry; every record byte passes through it.
	 */
	private final PoolFileEntryInterface<MetaClassStorageItem, Long> format;

	private MetaClassSessionStorageFileEntry1(int minorVersion) throws UnsupportedVersionException {
		// Passes the minor version range 0..4 and the requested minor version to the base class
		// for its version check.
		super(new Range<>(Integer.valueOf(0), Integer.valueOf(4)), minorVersion);
		this.format = MetaClassFileEntry1.forMinorVersion(minorVersion);
	}

	public static MetaClassSessionStorageFileEntry1 forMinorVersion(int minorVersion) throws UnsupportedVersionException {
		return new MetaClassSessionStorageFileEntry1(minorVersion);
	}

	@Override
	public int getMajorVersion() {
		return format.getMajorVersion();
	}

	@Override
	public int getMinorVersion() {
		return format.getMinorVersion();
	}

	@Override
	public String defaultFileName() {
		return format.defaultFileName();
	}

	@Override
	public void serialize(MetaClass metaClass, BufferDispenserInterface<WriteableBufferInterface> dispenser, PrimitiveEmitterInterface emitter) throws IOException {
		// The item takes the class's byte code file offset plus the fixed values 0 and -1 for its
		// other fields.
		format.serialize(new MetaClassStorageItem(metaClass, metaClass.getByteCodeFileOffset(), 0, -1), dispenser, emitter);
	}

	@Override
	public MetaClass deserialize(BufferDispenserInterface<ReadableBufferInterface> dispenser, PrimitiveResolverInterface resolver, DeserializationOptions options)
			throws IOException {
		MetaClassStorageItem item = format.deserialize(dispenser, resolver, options);
		// A null item from the delegate yields a null class instead of an exception.
		return item == null ? null : item.getMetaClass();
	}

	@Override
	public long logicalToPhysicalOffset(Long offset) {
		// Logical and physical offsets are mapped by NullEntries in both directions; nullOffset
		// names 0 as the logical null.
		return NullEntries.correctLogicalToPhysical(offset.longValue());
	}

	@Override
	public Long physicalToLogicalOffset(long physicalOffset) {
		return NullEntries.correctPhysicalToLogical(physicalOffset);
	}

	@Override
	public Long nullOffset() {
		return 0L;
	}
}
