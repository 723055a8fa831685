package com.dynatrace.diagnostics.sdk.dashboard;

/**
 * Listener notified when a sub configuration has changed.
 *
 */
interface DynamicDirtyStateChangeListener {
	
	/**
	 * Notifies composite that a sub container of type {@link AbstractEditableConfig} has changed and its dirtiness needs to be checked again
	 */
	void subConfigChanged();
		
}
