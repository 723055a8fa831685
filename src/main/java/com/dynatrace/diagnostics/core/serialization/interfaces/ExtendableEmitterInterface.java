package com.dynatrace.diagnostics.core.serialization.interfaces;

/**
 * Emitter side of the lookup of an extension's serializers by class.
 */
public interface ExtendableEmitterInterface {

	/**
	 * @return the extension's emitter registered for the class, or null
	 */
	ExtendedEmitterInterface getExtendedEmitter(Class<?> id);
}
