package com.dynatrace.diagnostics.core.serialization.interfaces;

/**
 * Resolver side of the lookup of an extension's serializers by class.
 */
public interface ExtendableResolverInterface {

	/**
	 * @return the extension's resolver registered for the class, or null
	 */
	ExtendedResolverInterface getExtendedResolver(Class<?> id);
}
