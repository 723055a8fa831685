/*
 * Provides a package-private, concrete type over AbstractCustomCachedSerializers that pairs a core
 * factory and version with a plugin factory and version sharing the same core emitter and resolver
 * types. It adds no fields or methods, so all behaviour comes from the superclass.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendableEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendableResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendedEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendedResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * This class extends {@link AbstractCustomCachedSerializers} without adding
 * any behaviour; it is only visible inside this package.
 */
class InternalPluginCachedSerializers<CoreEmitterType extends EmitterInterface & ExtendableEmitterInterface, CoreResolverType extends ResolverInterface & ExtendableResolverInterface, PluginEmitterType extends ExtendedEmitterInterface, PluginResolverType extends ExtendedResolverInterface>
		extends
		AbstractCustomCachedSerializers<CoreEmitterType, CoreResolverType, PluginEmitterType, PluginResolverType>  {
	
	/**
	 * Package-private, so only code in this package can create instances; the plugin factory is
	 * typed on the same core emitter and resolver types as the core factory.
	 */
	InternalPluginCachedSerializers(
			AbstractSerializationFactory<CoreEmitterType, CoreResolverType> coreFactory,
			Version coreVersion,
			AbstractSerializationFactory<CoreEmitterType, CoreResolverType> pluginFactory,
			Version pluginVersion,
			AbstractCachedSerializers<CoreEmitterType, CoreResolverType> coreAdapter) {
		// Passes every argument unchanged and in the same order to the superclass, including the
		// core adapter.
		super(coreFactory, coreVersion, pluginFactory, pluginVersion,
				coreAdapter);
	}
	
}
