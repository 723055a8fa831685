/*
 * Holds localized strings that NLS loads from the named bundle into the public static fields with
 * matching key names.
 */
package com.dynatrace.diagnostics.sdk.ui.components.zigzag;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.ui.components.zigzag.messages"; //$NON-NLS-1$

	public static String ZigzagHoverPopup_TOOLTIP_SHOW_HIDE_DETAILS;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
