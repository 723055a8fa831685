/*
 * Holds the localized display names for vendor and criterion types. The static initializer has NLS
 * fill each public static String field from the bundle, using the field name as key.
 */
package com.dynatrace.diagnostics.global.customtiers;

import org.eclipse.osgi.util.NLS;

class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.global.customtiers.messages";

	public static String VendorType_GENERIC;
	public static String VendorType_F5;
	public static String VendorType_IBM;
	public static String VendorType_WEBSPHERE;
	public static String VendorType_TIBCO;

	public static String CriterionType_HTTP_HOST;
	public static String CriterionType_HTTP_SERVER_ADDRESS;
	public static String CriterionType_MESSAGING_DESTINATION;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Only static fields are used, so no instance is needed.
	 */
	private Messages() {
		// Keep hidden
	}
}
