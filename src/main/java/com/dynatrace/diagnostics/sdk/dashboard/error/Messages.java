/*
 * Holds the localized link text for the error viewer, which NLS fills from the messages bundle
 * when the class loads.
 */
package com.dynatrace.diagnostics.sdk.dashboard.error;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.dashboard.error.messages"; //$NON-NLS-1$

	/**
	 * The field name must match a bundle key for NLS to assign it.
	 */
	public static String ErrorPortletViewer_SENSOR_ASSITANT_DASHLET_IS_NOT_SUPPORTED_ANYMORE_LINK_TEXT;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
