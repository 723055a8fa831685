package com.dynatrace.diagnostics.core.serialization.interfaces;

/**
 * Resolver side of the lookup of a plug-in's serializers by plug-in id.
 */
public interface PluggableResolverInterface {

	/**
	 * @return the resolver of the plug-in's serializers, or null when no plug-in factory is set
	 */
	ExtendedResolverInterface getPluginResolver(String pluginId);
}
