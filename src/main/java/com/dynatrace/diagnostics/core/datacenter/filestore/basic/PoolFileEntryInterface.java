package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.Range;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collection;

/**
 * Describes a PoolFileEntry. This includes
 * <ul>
 * <li>the major and minor version of the implementation, information on what minor versions are compatible for reading and writing,</li>
 * <li>methods for serialization and deserialization,</li>
 * <li>methods to resolve internal references,</li>
 * <li>methods to write data.</li>
 * </ul>
 * <br>
 */
public interface PoolFileEntryInterface<T, OffsetType> extends StreamFileEntryInterface<T> {

	@Override
	public int getMajorVersion();

	@Override
	public int getMinorVersion();

	@Override
	public int getReadMinorVersion();

	/**
	 * @return minorVersion must be in the range returned by this method for this object to be read. The major version of the file must be equal to the major version of this object to be readable. This is also used to check upon writing a pool file whether
	 * 		a PoolFileWriter can append to an existing file. This works, when the acceptsMinorVersions range (of the given PoolFileEntry) contains the minorVersion (of the given type).
	 */
	@Override
	public Range<Integer> acceptsMinorVersions();

	/**
	 * Deserializes data for an object of this type from the given dispenser into the given object.
	 * @param aObjectToDeserializeTo
	 * @param aDispenser
	 * @param aPrimitiveResolver
	 * @param aDeserializationOptions
	 * @throws IOException
	 */
	public void deserialize(T aObjectToDeserializeTo, final BufferDispenserInterface<ReadableBufferInterface> aDispenser, final PrimitiveResolverInterface aPrimitiveResolver, final DeserializationOptions aDeserializationOptions) throws IOException;

	/**
	 * Unlike the overload above, this one creates the object. FixedSizePoolFileReader calls it
	 * with null options, so implementations must accept null there.
	 */
	@Override
	public T deserialize(final BufferDispenserInterface<ReadableBufferInterface> aDispenser, final PrimitiveResolverInterface aPrimitiveResolver, final DeserializationOptions aDeserializationOptions) throws IOException;

	public Collection<T> getReferencedObjects(final T aObject);

	@Override
	public void serialize(final T aObjectToSerialize, final BufferDispenserInterface<WriteableBufferInterface> aDispenser, final PrimitiveEmitterInterface aPrimitiveEmitter) throws IOException;

	public int performFixup(T aObjectToFixup, final BufferDispenserInterface<WriteableBufferInterface> aDispenser, final PrimitiveEmitterInterface aPrimitiveEmitter, final PoolFileEntryFixupType aPurePathState) throws IOException;

	/**
	 * Fixed-size implementations write no marker here.
	 */
	public void writeEOF(BufferDispenserInterface<WriteableBufferInterface> aOutput) throws IOException;

	/**
	 * Fixed-size implementations always return false, since they write no marker.
	 */
	public boolean isEOF(BufferDispenserInterface<ReadableBufferInterface> aDispenser) throws IOException;

	/**
	 * Maps a logical offset to its byte position in the file. Fixed-size implementations use
	 * (offset - 1) * entrySize().
	 */
	public long logicalToPhysicalOffset(final OffsetType aOffset);

	/**
	 * Inverse of logicalToPhysicalOffset. Fixed-size implementations expect a multiple of
	 * entrySize() and assert on it.
	 */
	public OffsetType physicalToLogicalOffset(final long aPhysicalOffset);

	/**
	 * The offset that stands for "no entry". The fixed-size implementations return 0, which no
	 * real entry uses.
	 */
	public OffsetType nullOffset();

	public int entrySize();

	/**
	 * Zero-based entry index, or -1 for a null entry. A null offset argument throws
	 * IllegalArgumentException in the fixed-size implementations.
	 */
	public int offsetToPosition(final OffsetType offset);

	public String defaultFileName();

	public ByteBuffer getStartByteBuffer();

	public int getStartByteBufferPosition();

	public void clear();


	public static enum PoolFileEntryFixupType {
		  PurePathBTs
		, PurePathState
		, PurePathStateAndUplinkInfo
		, PurePathStateAndUplinkInfoAndVisitId
	    , PurePathVisitId
		, Visit, VisitIndex, VisitIndexBts
	}

}
