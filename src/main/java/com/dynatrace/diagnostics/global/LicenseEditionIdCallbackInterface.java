package com.dynatrace.diagnostics.global;

/**
 * Notified with the new edition id whenever the license edition changes.
 */
public interface LicenseEditionIdCallbackInterface {

	/** Callback function if licence-edition was updated */
	public void setLicenseEditionId(String editionId);
}
