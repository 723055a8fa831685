package com.dynatrace.diagnostics.sdk.dashboard;

/**
 * The ViewerStateListener allows to get notified whenever the viewer is
 * activated or deactivated
 */
public interface ViewerStateListener {

	/**
	 * Once activated from view this method will be used
	 */
	public void activated();

	/**
	 * Once deactivated call this method
	 */
	public void deactivated();

}
