/*
 * Holds localized UI strings; the static block fills each public String field from the messages
 * bundle once, when the class first loads.
 */
package com.dynatrace.diagnostics.sdk.ui.dashboard.presentation;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.messages";

	/**
	 * NLS fills each field whose name matches a key in the bundle.
	 */
	public static String PartItemHeaderEditor_DefaultDashletDescription;
	public static String PartItemHeaderEditor_DefaultPortletName;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() { /* prevent instantiation */
	}
}
