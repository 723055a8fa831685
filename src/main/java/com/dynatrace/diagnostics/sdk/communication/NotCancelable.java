/*
 * Shared cancel state that never reports cancellation, for operations that cannot be stopped.
 */
package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.sdk.dashboard.communication.CancelableState;

public class NotCancelable implements CancelableState {
	
	/**
	 * One stateless instance is enough, which is why the constructor is private.
	 */
	private static CancelableState instance = new NotCancelable();
	
	public static CancelableState getInstance() {
		return instance;
	}

	public boolean isCanceled() {
		return false;
	}
	
	private NotCancelable() { }
}
