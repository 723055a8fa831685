/*
 * Holds the localized strings used by the filter editor UI. The static initializer calls
 * NLS.initializeMessages, which fills each public static String field from the bundle entry with
 * the same key name. The private constructor prevents instances.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.ui.messages"; //$NON-NLS-1$
	public static String AbstractMultiSelectFilterEditor_CHECKABLE_RECORDS_TABLE_DISPLAY_NAME;
        public static String AbstractMultiSelectFilterEditor_INCLUDE_MAIN_GROUP_CONTROL_TEXT;
	public static String AbstractMultiSelectFilterEditor_SELECT_ALL_AVAILABLE_RADIO_BUTTON;
	public static String AbstractMultiSelectFilterEditor_SELECT_AT_LEAST_ONE_ENTRY_ERROR_MESSAGE;
	public static String AbstractMultiSelectFilterEditor_SELECTED_RADIO_BUTTION;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
