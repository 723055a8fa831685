package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.SerializerInterface;
import com.dynatrace.diagnostics.sdk.core.MemoryManagerInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

/**
 * Record serializer whose read context is a memory manager. Writing needs no context.
 */
public interface ClientServerBaseRecordBasedSerializerInterface<InputOutput, EmitterType extends EmitterInterface,
		ResolverType extends ResolverInterface> extends SerializerInterface<InputOutput, InputOutput,
				EmitterType, ResolverType, NoContext, MemoryManagerInterface> {
	
	/**
	 * Serializes the given record and emits the data to the {@link
	 * DataOutputInterface}.
	 *
	 * @param obj The record that should be serialized
	 * @param doi The {@link DataOutputInterface} to write to
	 * @param ei The emitter used for serialization
	 *
	 * @throws IOException Thrown if an error occurs during the
	 * serialization
	 */
	public abstract void serialize(InputOutput obj, DataOutputInterface doi, EmitterType ei) throws IOException;
}
