package com.dynatrace.diagnostics.sdk.dashboard.communication;

/**
 * Listener notified when a progress is canceled.
 */
public interface CancelListener {

	/**
	 * @param confirmed <code>true</code> if the cancel took place
	 * @param index the request hash (or index) of the canceled work
	 */
	void notifyCancel(boolean confirmed, int index);
}
