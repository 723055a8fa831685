/*
 * Holds localized strings: NLS fills each public static String field from the same-named key in
 * the bundle BUNDLE_NAME.
 */
package com.dynatrace.diagnostics.global.transactionsampling.api;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.global.transactionsampling.api.messages"; //$NON-NLS-1$
	/**
	 * Used by buildApiString as the name for PHP and for empty names.
	 */
	public static String ApiRuleApplicator_DEFAULT_API_NAME;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
