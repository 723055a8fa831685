package com.dynatrace.diagnostics.sdk.dashboard;

import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;

/**
 * Implementation of {@link ExtensionPointProvider} for the Eclipse runtime. 
 * 
 *
 */
public class EclipseExtensionPointProvider implements ExtensionPointProvider {

	/**
	 * Final, so every lookup goes through the registry given at construction.
	 */
	private final IExtensionRegistry extensionRegistry;
	

	/**
	 * Constructor
	 * 
	 * @param extensionRegistry {@link IExtensionRegistry} the extension points are looked up in
	 */
	public EclipseExtensionPointProvider(IExtensionRegistry extensionRegistry) {
		this.extensionRegistry = extensionRegistry;
	}
	

	@Override
	public IExtensionPoint getExtensionPoint(String namespaceIdentifier, String pointName) {
		// Delegates to the Eclipse registry as is; an unknown namespace and name pair yields
		// whatever the registry returns, typically null.
		return extensionRegistry.getExtensionPoint(namespaceIdentifier, pointName);
	}

}
