package com.dynatrace.diagnostics.sdk.dashboard.communication;

/**
 * A state that can tell whether the work it belongs to has been canceled.
 */
public interface CancelableState {

	/**
	 * @return <code>true</code> if the work has been canceled
	 */
	boolean isCanceled();
}
