package com.dynatrace.diagnostics.scheduling.api;

/**
 * Listener interface for scheduler events
 */
public interface TaskEventListener {
	
	/**
	 * Called once for each scheduler task event.
	 */
	public void handleEvent(TaskEvent e);
	
}
