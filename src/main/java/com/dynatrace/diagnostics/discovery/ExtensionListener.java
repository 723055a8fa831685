package com.dynatrace.diagnostics.discovery;

/**
 * Receives add, remove and change notifications for the extension point returned by
 * getExtensionPointId.
 */
public interface ExtensionListener {

	void extensionAdded(ExtensionInfo info);
	
	void extensionRemoved(ExtensionInfo info);
	
	void extensionChanged(ExtensionInfo info);
	
	String getExtensionPointId();

	/**
	 * Called before the shutdown of the discovery service.
	 */
	void serviceShutdown();
	
}
