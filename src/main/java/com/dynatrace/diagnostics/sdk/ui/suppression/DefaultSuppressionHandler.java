/*
 * Decides whether actions and portlet types are permitted by checking the non-null license infos
 * from getLicenseInfos, allowing when any one license accepts and also when there are none at all.
 * The base getLicenseInfos returns an empty list, so every check here allows unless a subclass
 * overrides it.
 */
package com.dynatrace.diagnostics.sdk.ui.suppression;

import com.dynatrace.diagnostics.sdk.LicenseInfo;
import com.dynatrace.diagnostics.sdk.ui.actions.Suppressible;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Default implementation can be used to evaluate by provided license infos
 */
public class DefaultSuppressionHandler implements SuppressionHandler {

	@Override
	public boolean isActiveDashboardLocked() {
		return false;
	}

	@Override
	public boolean isActionAllowed(Suppressible suppressible) {

		Collection<LicenseInfo> licenseInfos = getNonNullLicenseInfos();

		// A null suppressible or an empty license list leaves nothing to test against, so the
		// action is allowed.
		if(licenseInfos.isEmpty() || suppressible == null) {
			return true;
		}

		// One accepting license is enough; e.g. with two licenses where only the second accepts,
		// the loop returns true on its second pass.
		for(LicenseInfo licInfo : licenseInfos) {
			if(suppressible.isAvailableForLicense(licInfo)) {
				return true;
			}
		}

		return false;

	}

	@Override
	public boolean isPortletTypeSupported(String type) {

		Collection<LicenseInfo> licenseInfos = getNonNullLicenseInfos();

		if(licenseInfos.isEmpty()) {
			return true;
		}

		for(LicenseInfo licInfo : licenseInfos) {
			if(licInfo.isPortletTypeSupported(type)) {
				return true;
			}
		}

		return false;

	}
	
	/**
	 * Builds a new list that skips null entries, so the loops never call a method on null;
	 * getLicenseInfos itself must not return null, or the for-each throws.
	 */
	private Collection<LicenseInfo> getNonNullLicenseInfos() {
		Collection<LicenseInfo> nonNullLicInfo = new ArrayList<LicenseInfo>();
						
		for(LicenseInfo licInfo : getLicenseInfos()) {			
			if(licInfo != null) {
				nonNullLicInfo.add(licInfo);
			}			
		}			
		
		return nonNullLicInfo;
	}

	@Override
	public Collection<LicenseInfo> getLicenseInfos() {
		return Collections.emptyList();
	}

}
