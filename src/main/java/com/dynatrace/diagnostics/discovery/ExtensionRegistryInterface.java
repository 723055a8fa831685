/*
 * Contract for adding and removing extension listeners, implemented by the ExtensionRegistry
 * facade.
 */
package com.dynatrace.diagnostics.discovery;

public interface ExtensionRegistryInterface {

	void addExtensionListener(ExtensionListener listener);

	void removeListener(ExtensionListener listener);

}
