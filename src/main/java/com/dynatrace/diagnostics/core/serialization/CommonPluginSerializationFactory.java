/*
 * Builds plugin serializers from the common plugin serializer extension point, with one lazily
 * created shared instance. getCommonInstance is synchronized on the class, so concurrent first
 * calls create only one instance. getExtensionPointIDs adds the common ID after whatever IDs the
 * superclass adds, on the same list it was given.
 */
package com.dynatrace.diagnostics.core.serialization;

import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractPluginSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;

import java.util.List;

/**
 * Factory class for serializers from available common plugin serializers.
 * 
 * Provides a shared common instance via {@link #getCommonInstance()}.
 * 
 * 
 */
public class CommonPluginSerializationFactory<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends AbstractPluginSerializationFactory<EmitterType, ResolverType> {

	/**
	 * the shared common instance
	 */
	private static AbstractPluginSerializationFactory<CommonEmitterInterface, CommonResolverInterface> commonInstance;

	/**
	 * Creates the shared instance on first call as an anonymous subclass bound to the common
	 * emitter and resolver interfaces.
	 */
	public static synchronized AbstractPluginSerializationFactory<CommonEmitterInterface, CommonResolverInterface> getCommonInstance() {
		if (commonInstance == null) {
			commonInstance = new CommonPluginSerializationFactory<CommonEmitterInterface, CommonResolverInterface>() {
			};
		}
		return commonInstance;
	}

	@Override
	protected List<String> getExtensionPointIDs(List<String> extIds) {
		super.getExtensionPointIDs(extIds);
		// The same ID is also listed by CommonCachedSerializersHandler as an object cache
		// extension point.
		extIds.add("com.dynatrace.diagnostics.commonPluginSerializer");
		return extIds;
	}

}
