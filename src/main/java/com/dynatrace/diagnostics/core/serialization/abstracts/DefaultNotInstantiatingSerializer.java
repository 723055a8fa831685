/*
 * Binds a not-instantiating serializer to one type that is both written and read, with NoContext
 * for both directions. The four-argument serialize and deserialize drop their context and forward
 * to the three-argument forms declared by DefaultSerializerInterface, which subclasses implement.
 * Data can only be read into an object the caller already holds, because both context-free and
 * context-taking deserialize forms that would return a new object throw ResolutionException.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.datacenter.serapi.ResolutionException;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * DefaultSerializer which is not instantiating any new object during deserialization.
 * Read without context. Using default implementation for new instance creation.
 */
public abstract class DefaultNotInstantiatingSerializer<InputOutput, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface>
		extends
		NotInstantiatingSerializer<InputOutput, InputOutput, EmitterType, ResolverType, NoContext, NoContext>
		implements
		DefaultSerializerInterface<InputOutput, EmitterType, ResolverType> {
	
	protected DefaultNotInstantiatingSerializer(Version currentVersion) {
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
	public void serialize(InputOutput input, DataOutputInterface dataOutput, EmitterType emitter, NoContext writeContext) throws IOException {
		// The context argument is dropped, so a subclass only has to implement the three-argument
		// overload.
		serialize(input, dataOutput, emitter);
	}
	
	@Override
	public void deserialize(InputOutput output, DataInputInterface dataInput, ResolverType resolver, NoContext readContext) throws IOException {
		deserialize(output, dataInput, resolver);
	}
	
	@Override
	public InputOutput deserialize(DataInputInterface dataInput, ResolverType resolver) throws IOException {
		// Fails on every call, before reading anything; callers must pass a target object to the
		// in-place deserialize instead.
		throw new ResolutionException("Deserializing to a new object not supported");
	}
	
	@Override
	public AbstractSerializer<InputOutput, InputOutput, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version backwardCompVersion) {
		// Returns null for every version, so no version-specific instance is produced by this
		// class.
		return null;
	}
}
