/*
 * Passes a version and platform unchanged to AbstractSourceDetails, adding nothing.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

public class ClientDetails extends AbstractSourceDetails {

	public ClientDetails(final String version, final String platform) {
		super(version, platform);
	}

}
