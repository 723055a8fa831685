package com.dynatrace.diagnostics.sdk.dashboard;

import java.beans.PropertyChangeEvent;

/**
 * This adapter should be extended if you not implement
 * {@link BulkPropertyChangeListener} in total.
 * 
 * This implementation simply does nothing.
 * 
 */
public class BulkPropertyChangeAdapter implements BulkPropertyChangeListener {

	/**
	 * No-op, so subclasses override only the callbacks they need.
	 */
	@Override
	public void bulkChangeStarted() {

	}

	@Override
	public void bulkChangeFinished() {

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

	}

}
