package com.dynatrace.diagnostics.sdk.dashboard;

import org.eclipse.core.runtime.IExtensionPoint;

/**
 * Provider that is only responsible for retrieval of existing extension points, so that code can be used
 * without depending directly on the Eclipse extension registry.
 * 
 *
 */
public interface ExtensionPointProvider {

	/**
	 * Get the extension point corresponding to the given namespaceIdentifier and the pointName.
	 * 
	 * @param namespaceIdentifier namespace (i.e. bundle id) of the extension point.
	 * @param pointName the name of the extension point.
	 * @return the extension point for the given namespaceIdentifier and pointName
	 */
	public abstract IExtensionPoint getExtensionPoint(String namespaceIdentifier, String pointName);

}
