/*
 * Fills its public static string fields from a message bundle through NLS when the class
 * initializes.
 */
package com.dynatrace.diagnostics.sdk.autoupdate.platform;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.autoupdate.platform.messages"; //$NON-NLS-1$

	/**
	 * NLS sets this from the bundle key of the same name; the UNKNOWN operating system uses it as
	 * its display name.
	 */
	public static String OperatingSystem_UNKNOWN;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
