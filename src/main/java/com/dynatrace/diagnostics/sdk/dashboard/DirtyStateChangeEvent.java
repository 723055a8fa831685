/*
 * Event holding the old and new dirty state of its source, both fixed at construction. Boolean
 * objects are stored, so either value may be null.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import java.util.EventObject;

public class DirtyStateChangeEvent extends EventObject {

	private static final long serialVersionUID = -6452882705725090011L;
	private final Boolean oldValue;
	private final Boolean newValue;

	public DirtyStateChangeEvent(final Object source, final Boolean oldValue, final Boolean newValue) {
		super(source);
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public Boolean getOldValue() {
		return oldValue;
	}

	public Boolean getNewValue() {
		return newValue;
	}

}
