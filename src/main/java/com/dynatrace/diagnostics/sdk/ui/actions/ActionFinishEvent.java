/*
 * Holds an optional payload object that is handed to the finish listener; the default constructor
 * leaves it null.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

public class ActionFinishEvent {
	public Object object;

	public ActionFinishEvent() {

	}

	public ActionFinishEvent(final Object object) {
		this.object = object;
	}

}
