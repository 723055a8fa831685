/*
 * Specializes the pooled cached serializers handler for common serialization. It adds two
 * extension point IDs that the base constructor registers with the object cache registry. It also
 * attaches a plugin serialization factory and plugin versions to cached serializers instances.
 * Instances created after initPluginFactory get the plugin factory when they are built. Instances
 * already sitting in the pool are updated under the shared mutex.
 */
package com.dynatrace.diagnostics.core.serialization;

import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractCachedSerializers;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractPluginSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonCachedSerializers;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.cache.SerializationCache;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.Collection;
import java.util.Map;

public class CommonCachedSerializersHandler<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends CachedSerializersHandler<EmitterType, ResolverType> {

	private AbstractPluginSerializationFactory<EmitterType, ResolverType> pluginFactory;
	private Map<String, Version> pluginVersions;

	public CommonCachedSerializersHandler(CommonSerializationFactory<EmitterType, ResolverType> serializationFactory,
			Version version, LocalCacheProvider localCacheProvider) {
		super(serializationFactory, version, localCacheProvider);
	}

	@Override
	protected Collection<String> getObjectCacheExtensionPointIDs(Collection<String> extIds) {
		// Runs inside the base constructor, before this subclass's fields are set, so it must not
		// rely on pluginFactory or pluginVersions.
		extIds.add("com.dynatrace.diagnostics.commonSerializerCache");
		extIds.add("com.dynatrace.diagnostics.commonPluginSerializer");
		return super.getObjectCacheExtensionPointIDs(extIds);
	}

	@Override
	protected AbstractCachedSerializers<EmitterType, ResolverType> createNewCachedSerializers() {
		AbstractCachedSerializers<EmitterType, ResolverType> ret = super.createNewCachedSerializers();
		// Until initPluginFactory has been called, new instances are returned without a plugin
		// factory. The cast requires the factory to produce CommonCachedSerializers; any other
		// type throws ClassCastException.
		if (this.pluginFactory != null) {
			((CommonCachedSerializers<EmitterType, ResolverType>) ret).initPluginFactory(this.pluginFactory,
					this.pluginVersions);
		}
		return ret;
	}

	/**
	 * Stores the factory and versions for later instances, then walks the pool. Instances checked
	 * out at the moment are not in the pool and are not updated by this loop.
	 */
	public void initPluginFactory(AbstractPluginSerializationFactory<EmitterType, ResolverType> pluginFactory,
			Map<String, Version> pluginVersions) {
		this.pluginFactory = pluginFactory;
		this.pluginVersions = pluginVersions;
		// init pending serializers
		synchronized (this.mutex) {
			for (CachedSerializersWrapper<EmitterType, ResolverType> cachedSerializers : this
					.getAvailableCachedSerializers()) {
				((CommonCachedSerializers<EmitterType, ResolverType>) cachedSerializers.cachedSerializers)
						.initPluginFactory(this.pluginFactory, this.pluginVersions);

				// re-register local caches
				for (SerializationCache<?, ?, ?> cache : cachedSerializers.localCaches) {
					// Registers each wrapper's remembered local caches again after the plugin
					// factory is attached to that instance.
					cachedSerializers.cachedSerializers.registerCache(cache); 
				}
			}
		}
	}

}
