package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.Range;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collection;

/**
 * Abstract base class for pool file entries, built on {@link StreamFileEntry}.
 *
 * @param <T> The class deserialize to / serialize from
 * @param <O> The type of the offset. Must be either Integer (32-bit <code>int</code>) or <code>Long</code> (64-bit <code>long</code>) 
 */
public abstract class PoolFileEntry<T, O> extends StreamFileEntry<T> implements PoolFileEntryInterface<T, O> {
	
	/**
	 * The helper object that is needed during deserialization. This may hold e.g. caches of primitive classes (String etc.).
	 */
	private DeserializerHelper deserializerHelper;
	
	/**
	 * The helper object that is needed during serialization.
	 */
	private SerializerHelper serializerHelper;
	
	/**
	 * Access the Deserialization helper.
	 */
	protected final DeserializerHelper getDeserializerHelper() {
		// The helper is created lazily on first access and then reused; this is not synchronized,
		// so concurrent first calls may each create one.
		if (deserializerHelper == null) {
			deserializerHelper = createDeserializerHelper();
		}
		return deserializerHelper;
	}
	
	/**
	 * Access the Serialization helper.
	 */
	protected final SerializerHelper getSerializerHelper(PrimitiveEmitterInterface pei) {
		// Only the first call's emitter is used to build the helper; a different pei passed later
		// is ignored.
		if (serializerHelper == null) {
			serializerHelper = createSerializerHelper(pei);
		}
		return serializerHelper;
	}
	
	/**
	 * Create a deserialization helper. Will be called once. 
	 */
	@SuppressWarnings("static-method")
	protected DeserializerHelper createDeserializerHelper() {
		return new DeserializerHelper();
	}

	/**
	 * Create a serialization helper. Will be called once. 
	 */
	@SuppressWarnings("static-method")
	protected SerializerHelper createSerializerHelper(PrimitiveEmitterInterface pei) {
		// File reference compression is taken from the emitter's session info, so pei must supply
		// a session info.
		return new SerializerHelper(pei.getSessionInfo().getFileReferenceCompression());
	}
	
	/**
	 * Construct internal structures for the given version
	 * @param supportedVersions Supported version should be a Range of <code>Integer</code>, e.g. "1, 2" specified
	 * as (1, 2) or "any major version 3" = [(3, 0) .. (3, +&infin;)]
	 * @param readMinorVersion the minor version that was read (negative if nothing was read)
	 * @throws UnsupportedVersionException Unsupported version specified
	 */
	protected PoolFileEntry(Range<Integer> supportedVersions, final int readMinorVersion) throws UnsupportedVersionException {
		super(supportedVersions, readMinorVersion);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deserialize(T o, BufferDispenserInterface<ReadableBufferInterface> b, PrimitiveResolverInterface resolver,
			DeserializationOptions options) throws IOException {
		// Pool entries only support deserializing into a new object, never into an existing one.
		throw new UnsupportedOperationException("Deserializing to existing object not supported");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int performFixup(T o, BufferDispenserInterface<WriteableBufferInterface> b, PrimitiveEmitterInterface pei,
			PoolFileEntryFixupType fixupType) throws IOException {
		// The default returns -1, and no fixup is performed.
		return -1;
	}
	
	/**
	 * Writes no end marker.
	 */
	@Override
	public void writeEOF(BufferDispenserInterface<WriteableBufferInterface> output) throws IOException {
	}

	@Override
	public boolean isEOF(BufferDispenserInterface<ReadableBufferInterface> dispenser) throws IOException {
		return false;
	}

	/**
	 * Default name of the files
	 */
	@Override
	public abstract String defaultFileName();

	/**
	 * Files will have the suffix ".dtsf"
	 */
	public String fileSuffix() {
		return ".dtsf";
	}

	@Override
	public void clear() {
		// Drops the start buffer and resets its position so a following read does not reuse stale
		// start data.
		startBuffer = null;
		startBufferPos = 0;
	}
	
	/**
	 * Get the position relative to the buffer start of an offset entry
	 * @param offsetType Integer (32-bit) offset
	 * @return A buffer position, or -1 if no position could be determined
	 */
	private int physicalPositionOf(Integer offsetType) {
		// A Java null is an error here, while a stored 0 is a valid null entry that maps to -1.
		if (offsetType == null) {
			throw new IllegalArgumentException("Offset must not be null!");
		}
		if (NullEntries.isNullEntry(offsetType)) {
			return -1;
		}
		// Logical 1 maps to buffer position 0, for example.
		return NullEntries.correctLogicalToPhysical(offsetType.intValue());
	}
	
	@Override
	public int offsetToPosition(O offset) {
		// The default entrySize of -1 makes this always return -1 unless a subclass reports a
		// positive fixed entry size.
		if (entrySize() > 0 && offset != null) {
			// Only Integer offsets are converted; Long or other offset types fall through to -1.
			// The int.class test never matches a boxed object.
			if (offset.getClass() == Integer.class || offset.getClass() == int.class) {
				return physicalPositionOf((Integer)offset);
			}
		}
		return -1;
	}

	@Override
	public int entrySize() {
		// Entries have no fixed size by default.
		return -1;
	}

	/**
	 * buffer holding the start data
	 */
	protected ByteBuffer startBuffer;
	
	@Override
	public ByteBuffer getStartByteBuffer() {
		return startBuffer;
	}

	@Override
	public Collection<T> getReferencedObjects(T args) {
		// The default returns null, not an empty collection.
		return null;
	}

	/**
	 * position inside start buffer where the unpack start data begins
	 */
	protected int startBufferPos;
	
	@Override
	public int getStartByteBufferPosition() {
		return startBufferPos;
	}
}
