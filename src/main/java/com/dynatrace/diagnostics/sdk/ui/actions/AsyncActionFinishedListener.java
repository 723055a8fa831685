/*
 * Receives the event a subclass passes to actionFinished when its asynchronous work ends.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

public interface AsyncActionFinishedListener {
	void actionFinished(final ActionFinishEvent e);
}
