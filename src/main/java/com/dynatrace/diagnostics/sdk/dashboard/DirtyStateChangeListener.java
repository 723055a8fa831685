package com.dynatrace.diagnostics.sdk.dashboard;

/**
 * This interface provides a method which is called when the dirty state property changes.
 *
 */
public interface DirtyStateChangeListener {
	
	/**
	 * Method that is called, when the dirty state property changes
	 * 
	 * @param baseObject Object that is the source for firing dirty state
	 * @param previousDirtyState Previous dirty state
	 * @param dirtyState Current dirty state
	 */
	void dirtyStateChange(Object baseObject, boolean previousDirtyState, boolean dirtyState);
}
