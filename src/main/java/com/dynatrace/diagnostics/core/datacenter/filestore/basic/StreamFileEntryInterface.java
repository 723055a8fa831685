package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.Range;

import java.io.IOException;

/**
 * interface for serializing things to buffers and deserializing them from buffers.
 */
public interface StreamFileEntryInterface<T> {

	int getMajorVersion();

	int getMinorVersion();

	/**
	 * returns a negative value if this StreamFileEntry was not deserialized
	 *
	 * @return minor version used for deserialization
	 */
	int getReadMinorVersion();

	/**
	 * describes the accepted minor versions for reading. An entry can return a range even if this StreamFileEntry was not constructed for
	 * deserialization. In that case any accepted minor version has the same effect.
	 *
	 * @return range of accepted minor versions
	 */
	Range<Integer> acceptsMinorVersions();

	/**
	 * Reads one object from the buffers the provider hands out, resolving stored references
	 * through the resolver.
	 */
	T deserialize(BufferDispenserInterface<ReadableBufferInterface> readableBufferProvider, PrimitiveResolverInterface resolver,
				  DeserializationOptions options) throws IOException;

	/**
	 * Writes one object into buffers taken from the provider; strings and similar values go
	 * through the emitter, which returns the references written in their place.
	 */
	void serialize(T object, BufferDispenserInterface<WriteableBufferInterface> writeableBufferProvider,
				   PrimitiveEmitterInterface emitter) throws IOException;

}
