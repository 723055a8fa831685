/*
 * Permits everything without condition: no dashboard is reported locked, every action and portlet
 * type is allowed, and the license list is empty, so the suppression argument and type string are
 * never examined.
 */
package com.dynatrace.diagnostics.sdk.ui.suppression;

import com.dynatrace.diagnostics.sdk.LicenseInfo;
import com.dynatrace.diagnostics.sdk.ui.actions.Suppressible;

import java.util.Collection;
import java.util.Collections;

/**
 * NullSuppressionHandler does not enforce suppressions
 */
public class NullSuppressionHandler implements SuppressionHandler {

	@Override
	public boolean isActiveDashboardLocked() {
		return false;
	}

	@Override
	public boolean isActionAllowed(Suppressible suppressible) {
		return true;		
	}

	@Override
	public boolean isPortletTypeSupported(String type) {
		return true;		
	}

	@Override
	public Collection<LicenseInfo> getLicenseInfos() {	
		return Collections.emptyList();
	}

}
