package com.dynatrace.diagnostics.core.serialization.abstracts;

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
 * ExtensionPointSerializer is a serializer, which is used to deal with plugin
 * object serialization&deserialization. For instance, it is used to serialize
 * the fields inside plugin elements.
 * 
 * However, using this serializer is nothing special. Extending NotInstantiating
 * class is needed only for compatibility with custom emitters and resolvers
 */
public abstract class ExtensionPointSerializer<Input, Output, EmitterType extends EmitterInterface & ExtendableEmitterInterface, ResolverType extends ResolverInterface & ExtendableResolverInterface, CustomEmitterType extends ExtendedEmitterInterface, CustomResolverType extends ExtendedResolverInterface, WriteContext, ReadContext>
		extends
		NotInstantiatingSerializer<Input, Output, EmitterType, ResolverType, WriteContext, ReadContext> {

	/** plugin emitter instance */
	private CustomEmitterType customEmitter;
	/** plugin resolver instance */
	private CustomResolverType customResolver;
	
	protected ExtensionPointSerializer(Version currentVersion) {
		super(currentVersion);
	}
	
	/**
	 * In case of using Plugin Serializer during plugin related object
	 * serialization, it is necessary to override this method to provide the
	 * expected emitter class type.
	 */
	public abstract Class<?> getCustomEmitterClass();
	
	/**
	 * In case of using Plugin Serializer during plugin related object
	 * serialization, it is necessary to override this method to provide the
	 * expected resolver class type.
	 */
	public abstract Class<?> getCustomResolverClass();
	
	/**
	 * This method gets the serialization extension specific for the custom
	 * emitter type. This method needs to be used to get the correct plugin
	 * serialization extension to be able to access its methods.
	 * 
	 * @param emitter
	 *            current emitter interface instance
	 * @return specific plugin emitter interface
	 */
	@SuppressWarnings("unchecked")
	protected CustomEmitterType getCustomEmitter(EmitterType emitter) {
		if (customEmitter == null) {
			// The extension is looked up once and cached in a field. Later calls return it even if
			// a different emitter is passed, so an instance should only be used with emitters that
			// give the same extension.
			customEmitter = (CustomEmitterType) emitter
					.getExtendedEmitter(getCustomEmitterClass());
			if (customEmitter == null) {
				// Failing on a missing extension here stops plugin code from running with a null
				// custom emitter.
				throw new UnsupportedOperationException("Unable to get emitter: " + //$NON-NLS-1$
						getCustomEmitterClass().getName()
						+ "! Make sure this class is registered in the appropriate ExtensionPoint."); //$NON-NLS-1$
			}
		}
		return customEmitter;
	}
	
	/**
	 * This method gets the serialization extension specific for the custom
	 * resolver type. This method needs to be used to get the correct plugin
	 * serialization extension to be able to access its methods.
	 * 
	 * @param resolver
	 *            current resolver interface instance
	 * @return specific plugin resolver interface
	 */
	@SuppressWarnings("unchecked")
	protected CustomResolverType getCustomResolver(ResolverType resolver) {
		if (customResolver == null) {
			// Cached on first lookup, like the emitter; later resolvers passed in are not asked
			// again.
			customResolver = (CustomResolverType) resolver
					.getExtendedResolver(getCustomResolverClass());
			if (customResolver == null) {
				throw new UnsupportedOperationException("Unable to get resolver: " + //$NON-NLS-1$
						getCustomResolverClass().getName()
						+ "! Make sure this class is registered in the appropriate ExtensionPoint."); //$NON-NLS-1$
			}
		}
		return customResolver;
	}
	
	/**
	 * 
	 * @see com.dynatrace.diagnostics.core.serialization.abstracts.Serializer#
	 *      deserialize(java.lang.Object,
	 *      com.dynatrace.diagnostics.util.interfaces.DataInputInterface,
	 *      com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface,
	 *      java.lang.Object)
	 */
	@Override
	public final void deserialize(Output output, DataInputInterface dataInput,
			ResolverType resolver, ReadContext readContext) throws IOException {
		// Resolves the plugin resolver before any data is read, so a missing registration fails
		// before the input is consumed.
		deserialize(output, dataInput, resolver, getCustomResolver(resolver),
				readContext);
	}
	
	/**
	 * 
	 * @see com.dynatrace.diagnostics.core.serialization.abstracts.Serializer#
	 *      deserialize(java.lang.Object,
	 *      com.dynatrace.diagnostics.util.interfaces.DataInputInterface,
	 *      com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface,
	 *      java.lang.Object)
	 */
	public abstract void deserialize(Output output,
			DataInputInterface dataInput, ResolverType resolver,
			CustomResolverType customResolver, ReadContext readContext)
			throws IOException;
	
	/**
	 * 
	 * @see com.dynatrace.diagnostics.core.serialization.abstracts.Serializer#serialize(java.lang.Object,
	 *      com.dynatrace.diagnostics.util.interfaces.DataOutputInterface,
	 *      com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface,
	 *      java.lang.Object)
	 */
	@Override
	public final void serialize(Input input, DataOutputInterface dataOutput,
			EmitterType emitter, WriteContext writeContext) throws IOException {
		// Resolves the plugin emitter before anything is written, so a missing registration leaves
		// the output unchanged.
		serialize(input, dataOutput, emitter, getCustomEmitter(emitter),
				writeContext);
	}
	
	/**
	 * 
	 * @see com.dynatrace.diagnostics.core.serialization.abstracts.Serializer#serialize(java.lang.Object,
	 *      com.dynatrace.diagnostics.util.interfaces.DataOutputInterface,
	 *      com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface,
	 *      java.lang.Object)
	 */
	public abstract void serialize(Input input,
			DataOutputInterface dataOutput, EmitterType emitter,
			CustomEmitterType customEmitter, WriteContext writeContext)
			throws IOException;
	
}
