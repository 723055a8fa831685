package com.dynatrace.diagnostics.sdk.dashboard.resources;

/**
 * Interface for widget with possible specify mode
 *
 */
public interface InfrastructureOverviewModeProvider {
	
	/**
	 * Get wanted view mode
	 * @return InfrastructureOverviewMode
	 */
	public InfrastructureOverviewMode getMode();
	
	/**
	 * Sets view mode
	 * @param mode new mode
	 * @return boolean true if mode was changed
	 */
	public boolean setMode(InfrastructureOverviewMode mode);

	/**
	 * Widgets uses session based data model
	 * @return true if session based
	 */
	public boolean isSessionBased();
	
}
