package com.dynatrace.diagnostics.sdk.dashboard;

/**
 * The Interface for Portlets which want to provide the information about their
 * source as a system profile id.
 */
public interface SystemProfileViewer {
	
	/**
	 * Sets the system profile id which should be preselected in the systemprofile list.
	 * @param id the system profile id which should be preselected.
	 */
	void setSystemProfilePreSelection(String id);
}
