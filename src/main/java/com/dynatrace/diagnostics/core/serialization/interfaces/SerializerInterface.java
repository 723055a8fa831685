package com.dynatrace.diagnostics.core.serialization.interfaces;

import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * Writes objects of one type and reads them back, in the format of one version.
 */
public interface SerializerInterface<Input, Output, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface, WriteContext, ReadContext> {

	/**
	 * Reading must consume exactly what serialize wrote, field for field, or every later record in
	 * the stream is read out of step.
	 */
	void serialize(Input input, DataOutputInterface dataOutput, EmitterType emitter, WriteContext writeContext) throws IOException;

	Output deserialize(DataInputInterface dataInput, ResolverType resolver, ReadContext readContext) throws IOException;

	/**
	 * Fills an existing object instead of creating a new one.
	 */
	void deserialize(Output output, DataInputInterface dataInput, ResolverType resolver, ReadContext readContext) throws IOException;

	/**
	 * Keys are written and read on their own, apart from the full record.
	 */
	void serializeKey(Input input, DataOutputInterface dataOutput, EmitterType emitter) throws IOException;

	Object deserializeKey(DataInputInterface dataInput, ResolverType resolver) throws IOException;

	/**
	 * @return the fixed size of one record, or -1 when records differ in size
	 */
	int entrySize();

	/**
	 * @return a copy bound to the given version, or null when the prototype itself is to be used
	 */
	SerializerInterface<Input, Output, ? extends EmitterType, ? extends ResolverType, WriteContext, ReadContext> newInstance(Version version);

	Class<WriteContext> getWriteContext();

	Class<ReadContext> getReadContext();
}
