/*
 * Localized strings for the warning components. NLS fills each public static field from the bundle
 * entry whose key matches the field name when the class loads.
 */
package com.dynatrace.diagnostics.sdk.ui.components.dropdown.item;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.ui.components.dropdown.item.messages"; //$NON-NLS-1$
	public static String DropdownItemWarningNoDataComponent_STRING_SEARCH_NO_DATA;
	public static String DropdownItemWarningNoMatchComponent_STRING_SEARCH_DOESNT_MATCH;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {}
}
