/*
 * Static facade that forwards listener registration to a swappable backing registry, which starts
 * as the Discovery singleton. getDefault returns one shared instance whose calls always read the
 * current implementation, so a replacement redirects later calls without callers changing their
 * reference.
 */
package com.dynatrace.diagnostics.discovery;

public class ExtensionRegistry implements ExtensionRegistryInterface {

	private static final ExtensionRegistryInterface defaultRegistry = new ExtensionRegistry();
	/**
	 * Volatile so a replacement made on one thread is seen by calls on others.
	 */
	private static volatile ExtensionRegistryInterface implementation = Discovery.instance();

	public static void replaceImplementation(ExtensionRegistryInterface newImplementation) {
		// Passing null restores the Discovery singleton instead of leaving no backing registry.
		if (newImplementation == null) {
			implementation = Discovery.instance();
		} else {
			implementation = newImplementation;
		}
	}

	public static final ExtensionRegistryInterface getDefault() {
		return defaultRegistry;
	}

	@Override
	public void addExtensionListener(ExtensionListener listener) {
		implementation.addExtensionListener(listener);
	}

	@Override
	public void removeListener(ExtensionListener listener) {
		implementation.removeListener(listener);
	}

}
