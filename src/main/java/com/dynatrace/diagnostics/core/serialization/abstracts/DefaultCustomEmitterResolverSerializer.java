package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendableEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendableResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * Provides the simplified access for serializers that use an extension point
 * emitter / resolver, but do not require a write or read context.
 *
 * For further information refer to {@link CustomEmitterResolverSerializer}.
 *
 *
 *
 * @param <InputOutput> The type of object to serialize / deserialize
 *
 * @param <EmitterType> The type of the base emitter with access to custom
 * serializers
 *
 * @param <ResolverType> The type of the base resolver with access to custom
 * serializers
 *
 * @param <CustomEmitterType> The type of the custom serializer
 *
 * @param <CustomResolverType> The type of the custom resolver
 *
 */
public abstract class DefaultCustomEmitterResolverSerializer<InputOutput, EmitterType extends EmitterInterface
	& ExtendableEmitterInterface, ResolverType extends ResolverInterface & ExtendableResolverInterface,
	CustomEmitterType extends EmitterInterface, CustomResolverType extends ResolverInterface>
		extends CustomEmitterResolverSerializer<InputOutput, InputOutput, EmitterType, ResolverType,
			CustomEmitterType, CustomResolverType, NoContext, NoContext>
		implements DefaultSerializerInterface<InputOutput, EmitterType, ResolverType> {

		/**
		 * Binds both contexts to NoContext, so subclasses implement only the context-free
		 * overloads.
		 */
		public DefaultCustomEmitterResolverSerializer(Class<?> emitterClass, Class<?> resolverClass, Version version) {
		super(emitterClass, resolverClass, version);
	}

	@Override
	public final Class<NoContext> getWriteContext() {
		return NoContext.class;
	}

	@Override
	public final Class<NoContext> getReadContext() {
		return NoContext.class;
	}

	@Override
	public final void serialize(InputOutput obj, DataOutputInterface doi, EmitterType ei) throws IOException {
		// Looks up the custom emitter and then drops the context.
		serialize(obj, doi, ei, getCustomEmitter(ei));
	}

	@Override
	public final void serialize(InputOutput obj, DataOutputInterface doi, EmitterType ei, CustomEmitterType cei, NoContext context)
			throws IOException {
		// The NoContext argument is ignored.
		serialize(obj, doi, ei, cei);
	}

	public abstract void serialize(InputOutput obj, DataOutputInterface doi, EmitterType ei, CustomEmitterType cei)
			throws IOException;

	@Override
	public final InputOutput deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
		// The custom resolver lookup may throw if no extension is registered.
		return deserialize(dii, cri, getCustomResolver(cri));
	}

	@Override
	public final InputOutput deserialize(DataInputInterface dii, ResolverType cri, CustomResolverType crsi, NoContext context) throws IOException {
		return deserialize(dii, cri, crsi);
	}

	public abstract InputOutput deserialize(DataInputInterface dii, ResolverType cri, CustomResolverType crsi) throws IOException;

	@Override
	public final void deserialize(InputOutput ret, DataInputInterface dii, ResolverType cri) throws IOException {
		// Fills ret in place using the cached custom resolver.
		deserialize(ret, dii, cri, getCustomResolver(cri));
	}

	@Override
	public final void deserialize(InputOutput ret, DataInputInterface dii, ResolverType cri, CustomResolverType crsi, NoContext context)
			throws IOException {
		deserialize(ret, dii, cri, crsi);
	}

	public abstract void deserialize(InputOutput ret, DataInputInterface dii, ResolverType cri, CustomResolverType crsi)
			throws IOException;

}
