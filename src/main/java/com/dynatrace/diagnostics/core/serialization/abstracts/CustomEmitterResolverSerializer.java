package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendableEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendableResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * Serializer that looks up a custom emitter and resolver from the extendable
 * base emitter and resolver and passes them to the serialization methods.
 * <br/>
 * <b>Note:</b> The context based serialize and deserialize methods are final,
 * since the implementation handles the
 * {@link CustomEmitterResolverSerializer custom emitter and resolver} specific
 * lookup.
 *
 * @param <Input> The object type to serialize
 *
 * @param <Output> The object type to deserialize
 *
 * @param <EmitterType> The type of the emitter. Make sure it implements
 * {@link ExtendableEmitterInterface} to provide
 * {@link Serializer} access.
 *
 * @param <ResolverType> The type of the resolver. Make sure it implements
 * {@link ExtendableResolverInterface} to provide
 * {@link Serializer} access.
 *
 * @param <CustomEmitterType> The type of the custom serializer
 *
 * @param <CustomResolverType> The type of the custom resolver
 * @param <WriteContext> The contextual information required while serializing the data
 * @param <ReadContext> The contextual information required while deserializing the data
 *
 */
public abstract class CustomEmitterResolverSerializer<Input, Output, EmitterType extends EmitterInterface
	& ExtendableEmitterInterface, ResolverType extends ResolverInterface & ExtendableResolverInterface,
	CustomEmitterType extends EmitterInterface, CustomResolverType extends ResolverInterface, WriteContext, ReadContext>
		extends Serializer<Input, Output, EmitterType, ResolverType, WriteContext, ReadContext> {

	/**
	 * The custom emitter and resolver are cached on first lookup. After that, the emitter or
	 * resolver passed in is ignored, so one instance should only be used with a single base
	 * emitter and resolver.
	 */
	private CustomEmitterType customEmitter;

	private CustomResolverType customResolver;

	private Class<?> emitterClass;

	private Class<?> resolverClass;

	/**
	 * The classes are kept so that newInstance can build copies for other versions that look up
	 * the same extensions.
	 */
	protected CustomEmitterResolverSerializer(Class<?> emitterClass, Class<?> resolverClass, Version version) {
		super(version);
		this.emitterClass = emitterClass;
		this.resolverClass = resolverClass;
	}

	protected abstract AbstractSerializer<Input, Output, ? extends EmitterType, ? extends ResolverType,
			WriteContext, ReadContext> newInstance(Class<?> emitterClass, Class<?> resolverClass, Version version);

	@Override
	public final AbstractSerializer<Input, Output, ? extends EmitterType, ? extends ResolverType,
			WriteContext, ReadContext> newInstance(Version version) {
		// Carries the emitter and resolver classes into the new instance. The lookup cache is not
		// copied.
		return newInstance(emitterClass, resolverClass, version);
	}

	protected CustomEmitterType getCustomEmitter(EmitterType ei) {
		if (customEmitter == null) {
			// The cast is unchecked, so a wrong registration only fails when the result is used.
			customEmitter = (CustomEmitterType) ei.getExtendedEmitter(emitterClass);
			if (customEmitter == null) {
				// A missing extension fails immediately rather than serializing without it.
				throw new UnsupportedOperationException("Unable to get emitter: " + emitterClass +
						"! Make sure this class is registered in the appropriate ExtensionPoint.");
			}
		}
		return this.customEmitter;
	}

	protected CustomResolverType getCustomResolver(ResolverType ri) {
		if (customResolver == null) {
			// Lookup and failure work as on the emitter side.
			customResolver = (CustomResolverType) ri.getExtendedResolver(resolverClass);
			if (customResolver == null) {
				throw new UnsupportedOperationException("Unable to get resolver: " + resolverClass +
						"! Make sure this class is registered in the appropriate ExtensionPoint.");
			}
		}
		return this.customResolver;
	}

	@Override
	public final void serialize(Input obj, DataOutputInterface doi, EmitterType ei, WriteContext context) throws IOException {
		// Resolves the custom emitter before delegating, so subclasses never perform the lookup
		// themselves.
		serialize(obj, doi, ei, getCustomEmitter(ei), context);
	}

	public abstract void serialize(Input obj, DataOutputInterface doi, EmitterType ei, CustomEmitterType cei, WriteContext context) throws IOException;

	@Override
	public final Output deserialize(DataInputInterface dii, ResolverType cri, ReadContext context) throws IOException {
		// Deserialization fails with UnsupportedOperationException if the resolver extension is
		// not registered.
		return deserialize(dii, cri, getCustomResolver(cri), context);
	}

	public abstract Output deserialize(DataInputInterface dii, ResolverType cri, CustomResolverType crsi, ReadContext context) throws IOException;

	@Override
	public final void deserialize(Output output, DataInputInterface dii, ResolverType cri, ReadContext context)
			throws IOException {
		deserialize(output, dii, cri, getCustomResolver(cri), context);
	}

	public abstract void deserialize(Output output, DataInputInterface dii, ResolverType cri, CustomResolverType crsi, ReadContext context) throws IOException;
}
