/*
 * Adapts the context-carrying Serializer to a type that is read and written as the same value,
 * with both contexts fixed to NoContext. The final four-argument serialize and deserialize discard
 * the context and forward to the three- or two-argument forms of DefaultSerializerInterface, so
 * subclasses override only those. The in-place three-argument deserialize goes back up to
 * Serializer with Serializer.NO_CONTEXT, so unless a subclass overrides it, either overload
 * reaches the same base logic.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * As opposed to {@link Serializer}, does not offer custom contexts.
 * 
 */
@SuppressWarnings("deprecation")
public abstract class DefaultSerializer<InputOutput, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface>
		extends
		Serializer<InputOutput, InputOutput, EmitterType, ResolverType, NoContext, NoContext>
		implements
		DefaultSerializerInterface<InputOutput, EmitterType, ResolverType> {
	
	protected DefaultSerializer(Version currentVersion) {
		super(currentVersion);
	}
	
	@Override
	public Class<NoContext> getReadContext() {
		return NoContext.class;
	}
	
	@Override
	public Class<NoContext> getWriteContext() {
		return NoContext.class;
	}
	
	@Override
	public final void serialize(InputOutput input,
			DataOutputInterface dataOutput, EmitterType emitter,
			NoContext writeContext) throws IOException {
		// Final, so the context-free overload stays the only place to customize writing.
		serialize(input, dataOutput, emitter);
	}
	
	@Override
	public final void deserialize(InputOutput output,
			DataInputInterface dataInput, ResolverType resolver,
			NoContext readContext) throws IOException {
		deserialize(output, dataInput, resolver);
	}
	
	@Override
	public final InputOutput deserialize(DataInputInterface dataInput,
			ResolverType resolver, NoContext readContext) throws IOException {
		// Drops the context and uses the two-argument form, which subclasses implement to produce
		// the object.
		return deserialize(dataInput, resolver);
	}
	
	/**
	 * 
	 * @see com.dynatrace.diagnostics.core.serialization.abstracts.Serializer#deserialize(Object,
	 *      DataInputInterface, ResolverInterface, Object)
	 */
	@Override
	public void deserialize(InputOutput output, DataInputInterface dataInput,
			ResolverType resolver) throws IOException {
		// Calls the base-class implementation directly rather than this class's final
		// four-argument form, which forwards back here and would recurse without end.
		super.deserialize(output, dataInput, resolver, Serializer.NO_CONTEXT);
	}
}
