package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendableEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendableResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendedEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendedResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * Extension point serializer that reduces the required methods to the ones
 * without a write or read context. The
 * {@link DefaultSerializerInterface interface} with the reduced required methods is:
 * <ul>
 * <li>{@link DefaultSerializerInterface#serialize(Object, DataOutputInterface, EmitterInterface)}
 * <li>{@link DefaultSerializerInterface#deserialize(Object, DataInputInterface, ResolverInterface)}
 * <li>{@link DefaultSerializerInterface#deserialize(DataInputInterface, ResolverInterface)}
 * </ul>
 *
 *
 *
 * @param <InputOutput> The type of object to serialize / deserialize
 *
 * @param <EmitterType> The type of the base emitter with access to additional
 * serializers.
 *
 * @param <ResolverType> The type of the base resolver with access to additional
 * deserializers.
 *
 */
public abstract class DefaultExtensionPointSerializer<InputOutput, EmitterType extends EmitterInterface
		& ExtendableEmitterInterface, ResolverType extends ResolverInterface & ExtendableResolverInterface,
		CustomEmitterType extends ExtendedEmitterInterface, CustomResolverType extends ExtendedResolverInterface>
				extends ExtensionPointSerializer<InputOutput, InputOutput, EmitterType, ResolverType,
						CustomEmitterType, CustomResolverType, NoContext, NoContext>
								implements DefaultSerializerInterface<InputOutput, EmitterType, ResolverType> {

	/**
	 * Context-free variant of ExtensionPointSerializer. The public overloads route to the
	 * four-argument abstract methods.
	 */
	private static final boolean debugEnabled = false;
	
	/**
	 * Empty hooks. An override of emitCheck needs a matching resolveCheck so that reads stay
	 * aligned.
	 */
	protected void emitCheck(DataOutputInterface doi) throws IOException {
	}

	protected void resolveCheck(DataInputInterface dii) throws IOException {
	}

	protected DefaultExtensionPointSerializer(Version version) {
		super(version);
	}

	@Override
	public Class<NoContext> getWriteContext() {
		return NoContext.class;
	}

	@Override
	public Class<NoContext> getReadContext() {
		return NoContext.class;
	}

	@Override
	public final InputOutput deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
		// Goes through the parent's context-based path, using the shared NO_CONTEXT.
		return super.deserialize(dii, cri, Serializer.NO_CONTEXT);
	}

	@Override
	public final void deserialize(InputOutput roi, DataInputInterface dii, ResolverType cri,
			CustomResolverType cri2, NoContext context) throws IOException {
		this.deserialize(roi, dii, cri, cri2);
	}

	@Override
	public final void deserialize(InputOutput roi, DataInputInterface dii, ResolverType cri) throws IOException {
		// Looks up the custom resolver before delegating.
		this.deserialize(roi, dii, cri, getCustomResolver(cri));
	}

	public abstract void deserialize(InputOutput roi, DataInputInterface dii, ResolverType cri, CustomResolverType crsi)
			throws IOException;

	@Override
	public void serialize(InputOutput roi, DataOutputInterface doi, EmitterType ei, CustomEmitterType cei, NoContext context)
			throws IOException {
		this.serialize(roi, doi, ei, cei);
	}

	@Override
	public void serialize(InputOutput roi, DataOutputInterface doi, EmitterType ei) throws IOException {
		// Looks up the custom emitter before delegating. This method is not final, so an override
		// may skip the lookup.
		this.serialize(roi, doi, ei, getCustomEmitter(ei));
	}

	public abstract void serialize(InputOutput roi, DataOutputInterface doi, EmitterType ei, CustomEmitterType cei)
			throws IOException;
}
