package com.dynatrace.diagnostics.sdk.dashboard;

import java.beans.PropertyChangeListener;

/**
 * This listener is interested in scenarios where a bulk of events should be
 * taken care of in a merged way.
 * 
 * E.g. if an element with multiple sub-configs should listen to changes in the
 * sub-configs and has expensive reactions (like repaint), this will be called
 * for multiple sub-configs perhaps. The sender is not afraid of notifying
 * changes the the same time, so he will delegate it to all sub-configs 1:1. On
 * the receiver-side (the class taking care of the reactions) he will have to
 * check which sub-config was changed and make bulk reactions atm.
 * 
 */
public interface BulkPropertyChangeListener extends PropertyChangeListener {

	/**
	 * Called when a bulk of changes is about to start.
	 * 
	 * 
	 */
	void bulkChangeStarted();

	/**
	 * called when a bulk of changes is finished.
	 * 
	 */
	void bulkChangeFinished();

}
