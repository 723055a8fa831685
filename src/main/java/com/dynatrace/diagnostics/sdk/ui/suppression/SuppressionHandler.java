package com.dynatrace.diagnostics.sdk.ui.suppression;

import com.dynatrace.diagnostics.sdk.LicenseInfo;
import com.dynatrace.diagnostics.sdk.ui.actions.Suppressible;

import java.util.Collection;

/**
 * SuppressionHandler to check against actions and portlet type
 */
public interface SuppressionHandler {	
	
	/**
	 * Indicates whether the dashboard is locked
	 * @return indicator
	 */
	boolean isActiveDashboardLocked();	
	
	/**
	 * Indicates whether the dashboard action should be allowed 
	 * @param suppressible the action to check
	 * @return indicator
	 */
	boolean isActionAllowed(Suppressible suppressible);
	
	/**
	 * Indicates whether a portlet with specified type is supported
	 * @param type portlet type
	 * @return indicator
	 */
	boolean isPortletTypeSupported(String type);		
	
	/**
	 * Returns LicenseInfos used to create suppression handler
	 * @return Collection of license infos
	 */
	Collection<LicenseInfo> getLicenseInfos();
	
}
