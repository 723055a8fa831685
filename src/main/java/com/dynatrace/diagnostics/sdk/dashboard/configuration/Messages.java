/*
 * Supplies the localized labels for text pattern choices. The static block has NLS fill each
 * public static String field from the bundle named by BUNDLE_NAME, matching field names to keys.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized messages for the 'configuration' package.
 * 
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.dashboard.configuration.messages"; //$NON-NLS-1$
	public static String TextPattern_CONTAINS;
	public static String TextPattern_ENDS_WITH;
	public static String TextPattern_MATCHES;
	public static String TextPattern_STARTS_WITH;

	static {
		// Initialize resource bundle.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
