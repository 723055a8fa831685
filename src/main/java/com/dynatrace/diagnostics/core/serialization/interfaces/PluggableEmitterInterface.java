package com.dynatrace.diagnostics.core.serialization.interfaces;

/**
 * Emitter side of the lookup of a plug-in's serializers by plug-in id.
 */
public interface PluggableEmitterInterface {

	/**
	 * @return the emitter of the plug-in's serializers, or null when no plug-in factory is set
	 */
	ExtendedEmitterInterface getPluginEmitter(String pluginId);
}
